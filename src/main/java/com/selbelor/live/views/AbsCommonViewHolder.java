package com.selbelor.live.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of a screen: inflates getLayoutId() for the parent, runs init(), and is shown with
 * addToParent(). loadData() is called by the screen; isFirstLoadData() is true only once.
 */
public abstract class AbsCommonViewHolder {
    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private boolean mFirstLoadData = true;

    public AbsCommonViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        // getLayoutId() and init() run from this constructor, before a subclass's own fields are
        // set. Neither one can rely on those fields.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public void loadData() {
    }

    /**
     * This is true on the first call only, so asking also uses it up.
     */
    protected boolean isFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void addToParent() {
        // The parent check lets a second call add nothing, since addView rejects a view that
        // already has a parent.
        if (mParentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    public void onDestroy() {
    }
}
