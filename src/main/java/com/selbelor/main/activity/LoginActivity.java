/*
 * Signs the user in with a phone and password or through the third-party types from
 * MobBean.getLoginTypeList, and opens password recovery. A password login goes through the shared
 * loginCallback, which stores the session, sets up push, loads the user and then opens
 * MainActivity. FindPwdActivity reuses that same callback. A third-party sign-in authorizes
 * through ShareSDK and hands the account to BindPhoneActivity instead of logging in here.
 */
package com.selbelor.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.CommonAppContext;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.mob.MobBean;
import com.selbelor.common.mob.MobConst;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.common.utils.ValidatePhoneUtil;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.im.utils.ImPushUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 登录: phone and password, or a WeChat / QQ account that then binds a phone.
 */
public class LoginActivity extends AbsActivity implements View.OnClickListener {

    private EditText mEditPhone;
    private EditText mEditPwd;

    /**
     * Opens the login screen on a new task, dropping every screen behind it.
     */
    public static void forward() {
        // Starting from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK then removes the screens already in that task.
        Intent intent = new Intent(CommonAppContext.sInstance, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CommonAppContext.sInstance.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.login_btn));
        mEditPhone = findViewById(R.id.edit_phone);
        mEditPwd = findViewById(R.id.edit_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
        LinearLayout loginType = findViewById(R.id.login_type);
        // Each icon is 44dp square with 22dp margins on both sides, so each login type takes 88dp
        // of the row.
        int size = DpUtil.dp2px(44);
        for (final MobBean bean : MobBean.getLoginTypeList()) {
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(bean.getIcon1());
            // The icon has no text label, so the name string is given as its content description.
            icon.setContentDescription(WordUtil.getString(bean.getName()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            loginType.addView(icon, params);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginByThird(bean);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_login) {
            login();
        } else if (i == R.id.btn_forget_pwd) {
            startActivity(new Intent(mContext, FindPwdActivity.class));
        }
    }

    private void login() {
        // The phone is trimmed but the password is sent exactly as typed. Checks run in order
        // (empty phone, invalid phone, empty password), and the first failure marks its field and
        // stops.
        String phone = mEditPhone.getText().toString().trim();
        String pwd = mEditPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            mEditPhone.setError(WordUtil.getString(R.string.reg_input_phone));
            mEditPhone.requestFocus();
        } else if (!ValidatePhoneUtil.validateMobileNumber(phone)) {
            mEditPhone.setError(WordUtil.getString(R.string.login_phone_error));
            mEditPhone.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            mEditPwd.setError(WordUtil.getString(R.string.login_input_pwd));
            mEditPwd.requestFocus();
        } else {
            MainHttpUtil.login(phone, pwd, loginCallback(this));
        }
    }

    /**
     * The answer of a login: the uid and token stored, the push alias set, the user loaded, then
     * MainActivity opens and the screen closes; otherwise the server's message is shown.
     */
    static HttpCallback loginCallback(final AbsActivity activity) {
        // Static and package-visible so FindPwdActivity can log in with the same handling after a
        // reset; activity is the screen finished once the user is loaded.
        return new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The info.length check keeps an empty answer from reaching info[0]; such an
                // answer shows msg like any failure.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    String uid = obj.getString("id");
                    // The uid and token are stored before the push alias is set and getBaseInfo is
                    // called.
                    CommonAppConfig.getInstance().setLoginInfo(uid, obj.getString("token"), true);
                    ImPushUtil.resumePush();
                    ImPushUtil.setAlias("user_" + uid);
                    MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
                        @Override
                        public void callback(UserBean bean) {
                            // MainActivity opens only from getBaseInfo's callback, after the user
                            // data request answers.
                            MainActivity.forward(activity);
                            activity.finish();
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }
        };
    }

    /**
     * Signs in on the platform, then binds a phone to that account.
     */
    private void loginByThird(final MobBean bean) {
        // MobConst.MAP turns the name resource id into the ShareSDK platform name.
        Platform platform = ShareSDK.getPlatform(MobConst.MAP.get(bean.getName()));
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The account's name, avatar and id are read from the platform's stored data after
                // authorization; BindType is the MobBean type.
                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                intent.putExtra("OtherName", platform.getDb().getUserName());
                intent.putExtra("OtherImg", platform.getDb().getUserIcon());
                intent.putExtra("OtherID", platform.getDb().getUserId());
                intent.putExtra("BindType", bean.getType());
                startActivity(intent);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // A null throwable shows a null message; cancelling the sign-in does nothing.
                ToastUtil.show(throwable == null ? null : throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // Starts the platform's authorization; the outcome arrives in the listener set above.
        platform.authorize();
    }

    @Override
    protected void onDestroy() {
        // Cancels the request tagged "LOGIN".
        MainHttpUtil.cancel("LOGIN");
        super.onDestroy();
    }
}
