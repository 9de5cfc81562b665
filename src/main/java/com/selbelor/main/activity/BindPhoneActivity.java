/*
 * Binds a phone number to an account that came in from another sign-in, whose name, image, ID and
 * bind type arrive as intent extras. The user types a phone number and requests a verification
 * code through MainHttpUtil.getRegisterCode. A successful reply starts a Handler countdown on the
 * code button, which blocks new requests until it ends. Submitting sends the number, the code and
 * the extras to MainHttpUtil.BindMobile. A success reply stores the returned id and token as login
 * info, sets a push alias, loads base user info, then opens MainActivity and finishes.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.common.utils.ValidatePhoneUtil;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.im.utils.ImPushUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

public class BindPhoneActivity extends AbsActivity {

    private EditText editPhone;
    private TextView btnCode;
    private EditText editCode;
    private TextView btnRegister;
    /**
     * These defaults are replaced in main by whatever the intent carries when an intent is
     * present, including null for an extra it lacks.
     */
    private String strOtherName = "";
    private String strOtherImg = "";
    private String strUnioID = "";
    private String bindType = "1";


    private Handler mHandler;
    /**
     * Countdown length in seconds; mCount equals TOTAL exactly when no countdown is running, which
     * the phone watcher checks before enabling the code button.
     */
    private static final int TOTAL = 60;
    private int mCount = TOTAL;
    private String mGetCode;
    private String mGetCodeAgain;
    private Dialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void main() {
        editPhone = findViewById(R.id.edit_phone);
        btnCode = findViewById(R.id.btn_code);
        editCode =  findViewById(R.id.edit_code);
        btnRegister = findViewById(R.id.btn_register);

        Intent intent = getIntent();
        if (intent != null) {
            strOtherName = intent.getStringExtra("OtherName");
            strOtherImg = intent.getStringExtra("OtherImg");
            strUnioID = intent.getStringExtra("OtherID");
            bindType = intent.getStringExtra("BindType");
        }
        setTitle("绑定手机号");
        Log.d("--lfc", "strOtherName " + strOtherName + " strOtherImg " + strOtherImg);
        mGetCode = WordUtil.getString(R.string.reg_get_code);
        mGetCodeAgain = WordUtil.getString(R.string.reg_get_code_again);
        // Each message lowers mCount and reposts itself one second later. Starting from 60, the
        // first tick shows "(59s)"; the tick that brings mCount to 0 restores the label, resets
        // mCount to 60 and re-enables the button, so the visible count runs from 59 down to 1.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mCount--;
                if (mCount > 0) {
                    btnCode.setText(mGetCodeAgain + "(" + mCount + "s)");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    btnCode.setText(mGetCode);
                    mCount = TOTAL;
                    if (btnCode != null) {
                        btnCode.setEnabled(true);
                    }
                }
            }
        };

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code button is enabled only for exactly 11 characters and not during the
                // countdown; the full format check happens later in getCode.
                if (!TextUtils.isEmpty(s) && s.length() == 11 && mCount == TOTAL) {

                    btnCode.setEnabled(true);
                } else {
                    btnCode.setEnabled(false);
                }
                // The submit button depends on both fields, so it is refreshed on every phone edit
                // as well.
                changeEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The code field only affects the submit button, so its watcher does nothing but refresh
        // it.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editCode.addTextChangedListener(textWatcher);

    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so that no delayed message updates the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Submit is enabled when both fields are non-empty as typed, untrimmed; the format checks
     * happen in BindTel when it is pressed.
     */
    private void changeEnable() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        btnRegister.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
    }

    /**
     * Both buttons use this click handler and are told apart by view id. The submit path checks,
     * in order, for an empty phone, a bad phone format and an empty code, puts the error on the
     * failing field and focuses it. Only when all three pass is the bind request sent, with the
     * trimmed values.
     */
    public void BindTel(View v) {
        int i = v.getId();
        if (i == R.id.btn_code) {
            getCode();
        } else if (i == R.id.btn_register) {
            String phoneNum = editPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                editPhone.setError(WordUtil.getString(R.string.reg_input_phone));
                editPhone.requestFocus();
            } else if (!ValidatePhoneUtil.validateMobileNumber(phoneNum)) {
                editPhone.setError(WordUtil.getString(R.string.login_phone_error));
                editPhone.requestFocus();
            } else if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                editCode.setError(WordUtil.getString(R.string.reg_input_code));
                editCode.requestFocus();
            } else {
                MainHttpUtil.BindMobile(phoneNum, editCode.getText().toString().trim(), strUnioID, "" + bindType,
                        strOtherName, strOtherImg, mBindTelCallback);
            }
        }

    }

    /**
     * 获取注册的验证码
     */
    private void getCode() {
        String phoneNum = editPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            editPhone.setError(WordUtil.getString(R.string.reg_input_phone));
            editPhone.requestFocus();
        } else if (!ValidatePhoneUtil.validateMobileNumber(phoneNum)) {
            editPhone.setError(WordUtil.getString(R.string.login_phone_error));
            editPhone.requestFocus();
        } else {
            // Focus moves to the code field before the request is sent, ready for the code the
            // user will type.
            editCode.requestFocus();
            MainHttpUtil.getRegisterCode(phoneNum, "" + bindType, mGetCodeCallback);
        }
    }

    private HttpCallback mGetCodeCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            // The countdown starts only when code is 0 and info is non-empty. Otherwise msg is
            // shown and the button stays enabled, so the user can retry.
            if (code == 0 && info != null && info.length > 0) {
                btnCode.setEnabled(false);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            } else {
                ToastUtil.show(msg);
            }

        }
    };
    private HttpCallback mBindTelCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            onLoginSuccess(code, msg, info);
        }
    };

    /**
     * 登录成功
     */
    private void onLoginSuccess(int code, String msg, String[] info) {
        // info[0] is parsed as a JSON object holding id and token, and they are stored as login
        // info before base info is requested. The push alias is "user_" plus the id; for example,
        // id 1234 gives user_1234.
        if (code == 0 && info != null && info.length > 0) {
            JSONObject obj = JSON.parseObject(info[0]);
            String uid = obj.getString("id");
            String token = obj.getString("token");
            CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
            getBaseUserInfo();
            //推送别名设置
            String alias = "user_" + uid;
            ImPushUtil.resumePush();
            ImPushUtil.setAlias(alias);
        } else {
            ToastUtil.show(msg);
        }
    }

    private void getBaseUserInfo() {
        // The screen switches to MainActivity and finishes only from this callback, after base
        // info has been returned.
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                MainActivity.forward(mContext);
                finish();
            }
        });
    }

}
