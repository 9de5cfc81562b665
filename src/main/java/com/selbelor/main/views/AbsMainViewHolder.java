package com.selbelor.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbelor.live.bean.LiveBean;
import com.selbelor.main.presenter.CheckLivePresenter;

/**
 * A page of the main screen: the constructor inflates getLayoutId() (not yet attached) and runs
 * init(); addToParent() shows it in the parent given, loadData() asks it for its data, onDestroy()
 * ends it.
 */
public abstract class AbsMainViewHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private CheckLivePresenter mCheckLivePresenter;

    public AbsMainViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public View getContentView() {
        return mContentView;
    }

    protected <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * Adds the page to its parent, once.
     */
    public void addToParent() {
        if (mParentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    public void loadData() {
    }

    /**
     * Lets go of pending requests.
     */
    public void release() {
    }

    /**
     * Opens a live room through CheckLivePresenter (free, paid or ended).
     */
    public void watchLive(LiveBean liveBean, String key, int position) {
        if (mCheckLivePresenter == null) {
            mCheckLivePresenter = new CheckLivePresenter(mContext);
        }
        mCheckLivePresenter.watchLive(liveBean, key, position);
    }

    public void onDestroy() {
        if (mCheckLivePresenter != null) {
            mCheckLivePresenter.cancel();
        }
    }
}
