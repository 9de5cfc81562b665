package com.selbelor.server;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.server.StubServer.Fail;
import com.selbelor.server.StubServer.Req;

import static com.selbelor.server.StubServer.ok;

/**
 * The endpoints of the account and wallet screens.
 */
class AccountApi {
    static void register(StubServer s) {
        s.route("User.getBaseInfo", AccountApi::baseInfo);
    }

    /** The logged-in user without its password and token. */
    static JSONObject baseInfo(Req r) throws Fail {
        JSONObject user = new JSONObject(true);
        user.putAll(r.login());
        user.remove("password");
        user.remove("token");
        return ok("", user);
    }
}
