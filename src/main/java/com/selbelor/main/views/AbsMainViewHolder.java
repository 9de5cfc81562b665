package com.selbelor.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selbelor.live.bean.LiveBean;
import com.selbelor.live.views.AbsCommonViewHolder;
import com.selbelor.main.presenter.CheckLivePresenter;

/**
 * A page of the main screen: shown in its parent with addToParent(), asked for its data with
 * loadData(), ended with onDestroy(); a live on it opens through CheckLivePresenter.
 */
public abstract class AbsMainViewHolder extends AbsCommonViewHolder {

    private CheckLivePresenter mCheckLivePresenter;

    public AbsMainViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public View getContentView() {
        return mContentView;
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
        // The presenter is made on the first watchLive and reused for every later one.
        if (mCheckLivePresenter == null) {
            mCheckLivePresenter = new CheckLivePresenter(mContext);
        }
        mCheckLivePresenter.watchLive(liveBean, key, position);
    }

    @Override
    public void onDestroy() {
        // Null when no live was ever opened from this page, so there is nothing to cancel.
        if (mCheckLivePresenter != null) {
            mCheckLivePresenter.cancel();
        }
    }
}
