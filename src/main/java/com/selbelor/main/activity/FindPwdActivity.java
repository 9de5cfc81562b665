/*
 * Resets a password by phone in three steps: a code request, a reset request with the code and
 * both password fields, then either a login or closing the screen. onClick runs both buttons
 * through one chain of checks, so the phone number is validated before a code is sent and before a
 * reset. A Handler counts the code button down once a second after a code is sent. onDestroy drops
 * pending ticks and cancels both requests.
 */
package com.selbelor.main.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.common.utils.ValidatePhoneUtil;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

/**
 * 找回密码 / 修改密码: phone, code and the new password twice. With the "autoLogin" extra true
 * (the default, from the login screen) it then logs in; false (from settings) closes it.
 */
public class FindPwdActivity extends AbsActivity implements View.OnClickListener {
    /**
     * Seconds the code button stays disabled after a code is sent.
     */
    private static final int TOTAL = 60;

    private EditText mEditPhone, mEditCode, mEditPwd1, mEditPwd2;
    private TextView mBtnCode;
    private boolean mAutoLogin;
    /**
     * Seconds left in the countdown; set back to TOTAL when it reaches zero.
     */
    private int mCount = TOTAL;
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void main() {
        mAutoLogin = getIntent().getBooleanExtra("autoLogin", true);
        setTitle(WordUtil.getString(mAutoLogin ? R.string.find_pwd : R.string.setting_modify_pwd));
        mEditPhone = findViewById(R.id.edit_phone);
        mEditCode = findViewById(R.id.edit_code);
        mEditPwd1 = findViewById(R.id.edit_pwd_1);
        mEditPwd2 = findViewById(R.id.edit_pwd_2);
        mBtnCode = findViewById(R.id.btn_code);
        mBtnCode.setEnabled(true);
        mBtnCode.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // One tick a second on the code button until it can send again.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The first tick comes straight after the send, so from 60 the button first reads
                // 59s and then 58s a second later, down to 1s. The tick that brings it to 0
                // restores the label and re-enables the button.
                mCount--;
                if (mCount > 0) {
                    mBtnCode.setText(WordUtil.getString(R.string.reg_get_code_again) + "(" + mCount + "s)");
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    mBtnCode.setText(R.string.reg_get_code);
                    mCount = TOTAL;
                    mBtnCode.setEnabled(true);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        String phone = mEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mEditPhone.setError(WordUtil.getString(R.string.reg_input_phone));
            mEditPhone.requestFocus();
        } else if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            mEditPhone.setError(WordUtil.getString(R.string.login_phone_error));
            mEditPhone.requestFocus();
        } else if (v.getId() == R.id.btn_code) {
            mEditCode.requestFocus();
            MainHttpUtil.getFindPwdCode(phone, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // The button is disabled and the countdown started only on code 0; any
                        // other answer just shows the message and leaves the button usable.
                        mBtnCode.setEnabled(false);
                        mHandler.sendEmptyMessage(0);
                    }
                    ToastUtil.show(msg);
                }
            });
        } else if (TextUtils.isEmpty(mEditCode.getText().toString().trim())) {
            mEditCode.setError(WordUtil.getString(R.string.reg_input_code));
            mEditCode.requestFocus();
        } else if (TextUtils.isEmpty(mEditPwd1.getText().toString())) {
            mEditPwd1.setError(WordUtil.getString(R.string.find_pwd_input_1));
            mEditPwd1.requestFocus();
        } else {
            findPwd(phone);
        }
    }

    private void findPwd(final String phone) {
        final String pwd = mEditPwd1.getText().toString();
        MainHttpUtil.findPwd(phone, mEditCode.getText().toString().trim(), pwd, mEditPwd2.getText().toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ToastUtil.show(msg);
                        if (code == 0) {
                            // With autoLogin true it logs in with the new password through the
                            // shared login callback, which opens MainActivity and finishes this
                            // screen; with false it just closes.
                            if (mAutoLogin) {
                                MainHttpUtil.login(phone, pwd, LoginActivity.loginCallback(FindPwdActivity.this));
                            } else {
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes queued countdown ticks so the handler does not touch the button after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        MainHttpUtil.cancel("GET_FIND_PWD_CODE");
        MainHttpUtil.cancel("FIND_PWD");
        super.onDestroy();
    }
}
