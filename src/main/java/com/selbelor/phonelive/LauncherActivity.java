/*
 * Launch screen that fetches the server config through CommonHttpUtil.updateVersion, copies some
 * values into CommonAppConfig and the share texts into SpUtil, then routes on. Routing happens in
 * onFinish, so it runs once the request ends whether it succeeded or not.
 */
package com.selbelor.phonelive;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.RouteUtil;
import com.selbelor.common.utils.SpUtil;
import com.selbelor.main.activity.LoginActivity;
import com.selbelor.main.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页: loads the app's settings, then opens MainActivity when a login is stored, else the login
 * screen.
 */
@Route(path = RouteUtil.PATH_LAUNCHER)
public class LauncherActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void main() {
        CommonHttpUtil.updateVersion(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first info element is read; any other code skips the copying and leaves
                // these settings untouched.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    CommonAppConfig config = CommonAppConfig.getInstance();
                    config.setDanmuPrice(obj.getString("danmu_price"));
                    config.setRadio_withdraw(obj.getString("radio_withdraw"));
                    config.setRadioRmbX(obj.getString("radio_rmb_x"));
                    config.setWithdrawMin(obj.getString("withdraw_min"));
                    // MobShareUtil shares what these prefs hold.
                    Map<String, String> share = new HashMap<>();
                    share.put("SHARE_TITLE", obj.getString("share_title"));
                    share.put("SHARE_CONTENT", obj.getString("share_des"));
                    share.put("SHARE_URL", obj.getString("share_url"));
                    share.put("SHARE_IMGURL", obj.getString("share_img"));
                    SpUtil.getInstance().setMultiStringValue(share);
                }
            }

            @Override
            public void onFinish() {
                // Called from onFinish rather than onSuccess, so a failed or rejected request
                // still moves on from the launch screen.
                forward();
            }
        });
    }

    private void forward() {
        CommonAppConfig config = CommonAppConfig.getInstance();
        String uid = config.getUid();
        // Both a uid and a token must be non-empty to count as logged in; either one missing sends
        // the user to the login screen.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(config.getToken())) {
            MainActivity.forward(mContext);
        } else {
            LoginActivity.forward();
        }
        // Finished after either route so that Back does not return to the launch screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        CommonHttpUtil.cancel("getConfig");
        super.onDestroy();
    }
}
