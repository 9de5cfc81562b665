/*
 * Stand-in for the Alipay SDK's PayTask (billing), which no registry serves. payV2 answers unpaid
 * (resultStatus "6001", the user left the cashier) for every order. Only a test's own call to
 * answerPaid(true) makes it answer paid ("9000") with the order's out_trade_no and total_amount.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public String getVersion() {
        return "15.0.0-local";
    }

    /**
     * Unlike Alipay's own payV2, which runs the payment in the Alipay cashier, this returns at
     * once and never pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\""
                    + param(orderInfo, "out_trade_no") + "\",\"total_amount\":\"" + param(orderInfo, "total_amount") + "\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }

    private static String param(String orderInfo, String name) {
        for (String pair : orderInfo == null ? new String[0] : orderInfo.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }
}
