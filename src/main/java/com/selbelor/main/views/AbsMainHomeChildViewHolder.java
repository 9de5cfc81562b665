package com.selbelor.main.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A page inside the main screen's home tab, which loads its data the first time it is shown
 * (isFirstLoadData).
 */
public abstract class AbsMainHomeChildViewHolder extends AbsMainViewHolder {

    /**
     * Only passes its arguments on to AbsMainViewHolder.
     */
    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }
}
