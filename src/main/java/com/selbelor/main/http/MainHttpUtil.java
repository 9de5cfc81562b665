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
     * 直播列表 of a type and class (classId "" or "0": every class), page p from 1; live "yes" asks
     * for the rooms on now only. info[0] is {"list":[LiveBean,...]}.
     */
    public static void getLives(String type, String classId, int p, String live, HttpCallback callback) {
        HttpClient.post("Live.getLives", "GET_LIVES", callback, "type", type, "classid", classId, "p", p, "live", live);
    }
}
