package com.selbelor.common.http;

import android.app.Dialog;

import com.selbelor.common.utils.RouteUtil;

/**
 * Answers of one request, all on the main thread: onSuccess or onError, then onFinish.
 */
public abstract class HttpCallback {
    private Dialog mLoadingDialog;

    public abstract void onSuccess(int code, String msg, String[] info);

    public void onError() {
    }

    public void onFinish() {
    }

    public boolean showLoadingDialog() {
        return false;
    }

    public Dialog createLoadingDialog() {
        return null;
    }

    /**
     * HttpClient.post calls this on the caller's thread before enqueueing. A dialog is shown only
     * when showLoadingDialog is true and createLoadingDialog returns one.
     */
    void onStart() {
        if (showLoadingDialog()) {
            mLoadingDialog = createLoadingDialog();
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        }
    }

    /**
     * Code 700: the login is no longer valid, and its message goes to the login-invalid screen.
     */
    void onResponse(int code, String msg, String[] info) {
        // Code 700 skips onSuccess, but onFinish still follows.
        if (code == 700) {
            RouteUtil.forwardLoginInvalid(msg);
        } else {
            onSuccess(code, msg, info);
        }
    }

    /**
     * Runs for cancelled calls too, so the loading dialog never outlives its request. Clearing the
     * field makes a second call do nothing.
     */
    void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
