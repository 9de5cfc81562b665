/*
 * Turns AppBarLayout offset callbacks into three coarse states and calls the abstract
 * onStateChanged only when the state differs from the last one seen. An offset of 0 means
 * expanded, and an absolute offset at least the total scroll range means collapsed. Anything
 * between is the middle state.
 */
package com.selbelor.main.interfaces;

import android.support.annotation.IntDef;
import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout 滚动状态监听
 */

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    //定义监听的三种状态
    public static final int EXPANDED=1;//展开
    public static final int MIDDLE=2;//中间状态
    public static final int COLLAPSED=3;//收起

    /**
     * Starts at 0, which matches no state constant, so the first offset callback always reports a
     * state.
     */
    private
    @CurrentState
    int mCurrentState;
    @IntDef(value = {
            EXPANDED,
            MIDDLE,
            COLLAPSED
    })
    public @interface CurrentState{}

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        //展开状态
        if(i==0){
            if(mCurrentState!=EXPANDED){
                onStateChanged(appBarLayout,EXPANDED);
            }
            mCurrentState=EXPANDED;
        }else if(Math.abs(i)>=appBarLayout.getTotalScrollRange()){
            //收起状态
            if(mCurrentState!=COLLAPSED){
                onStateChanged(appBarLayout,COLLAPSED);
            }
            mCurrentState=COLLAPSED;
        }else{
            //中间状态
            if(mCurrentState!=MIDDLE){
                onStateChanged(appBarLayout,MIDDLE);
            }
            mCurrentState=MIDDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);
}
