/*
 * Reports a share outcome; MobShareUtil passes null data and calls onFinish after each outcome.
 */
package com.selbelor.common.mob;

public interface MobCallback {
    void onSuccess(Object data);
    void onCancel();
    void onError();
    void onFinish();
}
