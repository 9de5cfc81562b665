package com.selbelor.main.http;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.bean.UserBean;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.http.HttpClient;
import com.selbelor.common.interfaces.CommonCallback;
import com.selbelor.common.utils.SpUtil;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * 获取用户信息: stores the user in CommonAppConfig and in the "userInfo" pref, then hands it on.
     */
    public static void getBaseInfo(final CommonCallback<UserBean> commonCallback) {
        HttpClient.post("User.getBaseInfo", "GET_BASE_INFO", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    UserBean bean = JSON.parseObject(info[0], UserBean.class);
                    CommonAppConfig.getInstance().setUserBean(bean);
                    SpUtil.getInstance().setStringValue("userInfo", info[0]);
                    if (commonCallback != null) {
                        commonCallback.callback(bean);
                    }
                }
            }
        });
    }

    /**
     * 手机号密码登录, info[0] is {"id","token",...}
     */
    public static void login(String phone, String pwd, HttpCallback callback) {
        HttpClient.post("Login.userLogin", "LOGIN", callback, "phone", phone, "pwd", pwd);
    }

    /**
     * 绑定手机号用的验证码, type 1 微信, 2 QQ
     */
    public static void getRegisterCode(String phone, String type, HttpCallback callback) {
        HttpClient.post("Login.getCode", "GET_REGISTER_CODE", callback, "phone", phone, "type", type);
    }

    /**
     * 找回密码用的验证码
     */
    public static void getFindPwdCode(String phone, HttpCallback callback) {
        HttpClient.post("Login.getForgetCode", "GET_FIND_PWD_CODE", callback, "phone", phone);
    }

    /**
     * 找回密码
     */
    public static void findPwd(String phone, String code, String pwd1, String pwd2, HttpCallback callback) {
        HttpClient.post("Login.userFindPass", "FIND_PWD", callback, "phone", phone, "code", code, "pass", pwd1, "pass2", pwd2);
    }

    /**
     * 第三方账号绑定手机号, info[0] is {"id","token",...}
     */
    public static void BindMobile(String phone, String code, String openid, String type, String nicename, String avatar,
                                  HttpCallback callback) {
        HttpClient.post("Login.bindMobile", "BIND_MOBILE", callback, "phone", phone, "code", code, "openid", openid,
                "type", type, "nicename", nicename, "avatar", avatar);
    }

    /**
     * 退出登录
     */
    public static void exit(HttpCallback callback) {
        HttpClient.post("Login.logout", "EXIT", callback);
    }
}
