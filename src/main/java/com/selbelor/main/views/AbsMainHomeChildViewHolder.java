package com.selbelor.main.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A page inside the main screen's home tab, which loads its data the first time it is shown.
 */
public abstract class AbsMainHomeChildViewHolder extends AbsMainViewHolder {

    private boolean mFirstLoadData = true;

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    /**
     * True on the first call only.
     */
    protected boolean isFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }
}
