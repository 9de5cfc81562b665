/*
 * Makes the height follow the width. After the normal measure pass, the measured width is kept and
 * the height is replaced by width times ri_ratio, truncated to whole pixels.
 */
package com.selbelor.common.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbelor.common.R;

/**
 * RoundedImageView whose height is its width times ri_ratio (default 1, square).
 */
public class RatioRoundImageView extends RoundedImageView {

    private float mRatio;

    public RatioRoundImageView(Context context) {
        this(context, null);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioRoundImageView);
        mRatio = ta.getFloat(R.styleable.RatioRoundImageView_ri_ratio, 1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec from the parent is ignored. A width of 300 gives 225 with ratio 0.75,
        // and 450 with ratio 1.5.
        setMeasuredDimension(width, (int) (width * mRatio));
    }
}
