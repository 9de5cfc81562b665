/*
 * Two-method callback reporting whether a payment succeeded or failed.
 */
package com.selbelor.common.pay;

public interface PayCallback {
    void onSuccess();//支付成功

    void onFailed();//支付失败
}
