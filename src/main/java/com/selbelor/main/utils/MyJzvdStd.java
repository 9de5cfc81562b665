package com.selbelor.main.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.selbelor.main.R;

/**
 * The jzvd player with a share button in its top bar, hidden until the screen shows it.
 */
public class MyJzvdStd extends JzvdStd {

    public View share;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // topContainer is set up by super.init, so this must follow it; inflated unattached, then
        // added by hand.
        share = LayoutInflater.from(context).inflate(R.layout.view_jz_share, topContainer, false);
        share.setVisibility(View.GONE);
        topContainer.addView(share);
    }
}
