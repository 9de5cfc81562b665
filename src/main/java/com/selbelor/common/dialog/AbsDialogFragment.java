/*
 * Builds a subclass's dialog from four hooks. onCreateDialog inflates the layout and wraps it in a
 * dialog of the given style. It applies one cancel flag to both back-press and outside-touch
 * cancelling, then lets the subclass adjust the window. mContext and mRootView are set there, so
 * subclass code can read them only after the dialog is created.
 */
package com.selbelor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.selbelor.common.utils.ClickUtil;

/**
 * Dialog fragment built from getLayoutId() in getDialogStyle(); the root view is mRootView.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected Context mContext;
    protected View mRootView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent, so layout params on the layout's root are dropped; size the
        // window in setWindowAttributes instead.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        boolean canCancel = canCancel();
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    protected boolean canClick() {
        return ClickUtil.canClick();
    }
}
