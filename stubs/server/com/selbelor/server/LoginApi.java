package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import static com.selbelor.server.StubServer.obj;
import static com.selbelor.server.StubServer.ok;

/**
 * The endpoints of login, codes, password, phone binding and logout. Each code sent goes to standard
 * output as "[sms] <phone> <code>", where an SMS gateway would deliver it, and is kept in the
 * store's "sms_codes" table.
 */
class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("Login.userLogin", LoginApi::login);
        s.route("Login.getCode", r -> sendCode(r, false));
        s.route("Login.getForgetCode", r -> sendCode(r, true));
        s.route("Login.userFindPass", LoginApi::findPass);
        s.route("Login.bindMobile", LoginApi::bindMobile);
        s.route("Login.logout", LoginApi::logout);
    }

    /** phone + pwd: the user's id and token (a new token when the last one was logged out). */
    static JSONObject login(Req r) throws Fail {
        String phone = r.get("phone");
        if (phone.isEmpty()) {
            throw new Fail(1001, "请输入手机号");
        }
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null || r.get("pwd").isEmpty() || !r.get("pwd").equals(user.getString("password"))) {
            throw new Fail(1002, "账号或密码错误");
        }
        return ok("登录成功", session(user));
    }

    /** A 6-digit code for the phone; the forget-password one only for a registered phone. */
    static JSONObject sendCode(Req r, boolean registered) throws Fail {
        String phone = phone(r);
        if (registered && r.store.find("users", "phone", phone) == null) {
            throw new Fail(1002, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.store.remove("sms_codes", c -> phone.equals(c.getString("phone")));
        r.store.insert("sms_codes", obj("phone", phone, "code", code));
        System.out.println("[sms] " + phone + " " + code);
        return ok("验证码已发送", obj("phone", phone));
    }

    /** phone, code, pass, pass2: the password changed, the code used up. */
    static JSONObject findPass(Req r) throws Fail {
        String phone = phone(r);
        checkCode(r, phone);
        String pass = r.get("pass");
        if (pass.length() < 6 || pass.length() > 20) {
            throw new Fail(1004, "密码为6-20位");
        }
        if (!pass.equals(r.get("pass2"))) {
            throw new Fail(1005, "两次密码不一致");
        }
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null) {
            throw new Fail(1002, "该手机号未注册");
        }
        user.put("password", pass);
        useCode(r, phone);
        return ok("密码修改成功", obj("id", user.getString("id")));
    }

    /**
     * phone, code, openid, type (1 WeChat, 2 QQ), nicename, avatar: the phone's user gets the
     * third-party account linked, or a new user is made for it; answers its id and token.
     */
    static JSONObject bindMobile(Req r) throws Fail {
        String phone = phone(r);
        checkCode(r, phone);
        String type = r.get("type");
        if (r.get("openid").isEmpty() || !("1".equals(type) || "2".equals(type))) {
            throw new Fail(1006, "第三方账号信息错误");
        }
        String key = "1".equals(type) ? "openid_wx" : "openid_qq";
        List<JSONObject> taken = r.store.rows("users", u -> r.get("openid").equals(u.getString(key)));
        if (!taken.isEmpty() && !phone.equals(taken.get(0).getString("phone"))) {
            throw new Fail(1007, "该第三方账号已绑定其他手机号");
        }
        JSONObject user = r.store.find("users", "phone", phone);
        if (user == null) {
            String name = r.get("nicename");
            user = r.store.insert("users", obj("token", "", "phone", phone, "password", "",
                    "user_nicename", name.isEmpty() ? "用户" + phone.substring(7) : name, "avatar", r.get("avatar"),
                    "sex", "0", "signature", "", "coin", 0, "votes", 0, "level", "1", "vip", "0"));
        }
        user.put(key, r.get("openid"));
        useCode(r, phone);
        return ok("绑定成功", session(user));
    }

    /** The token is dropped: it is refused (700) from now on. */
    static JSONObject logout(Req r) throws Fail {
        r.login().put("token", "");
        return ok("退出成功");
    }

    static JSONObject session(JSONObject user) {
        if (user.getString("token") == null || user.getString("token").isEmpty()) {
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
        }
        return obj("id", user.getString("id"), "token", user.getString("token"),
                "user_nicename", user.getString("user_nicename"), "avatar", user.getString("avatar"));
    }

    static String phone(Req r) throws Fail {
        String phone = r.get("phone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            throw new Fail(1001, "请输入正确的手机号");
        }
        return phone;
    }

    static void checkCode(Req r, String phone) throws Fail {
        JSONObject sent = r.store.find("sms_codes", "phone", phone);
        if (sent == null || !sent.getString("code").equals(r.get("code"))) {
            throw new Fail(1003, "验证码错误");
        }
    }

    static void useCode(Req r, String phone) {
        r.store.remove("sms_codes", c -> phone.equals(c.getString("phone")));
    }
}
