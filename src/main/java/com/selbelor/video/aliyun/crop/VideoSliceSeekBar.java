/*
 * Custom view holding two handle values, mLeft and mRight, as percentages of the usable width,
 * which is the view width less one thumb width at each end. A touch picks the nearer handle on
 * down, moves it while keeping it inside 0..100 and at least mMinDiff from the other, and reports
 * the start, each move and the end to the listener. onDraw maps the percentages back to pixels to
 * shade the cut-off parts and frame the kept part.
 */
package com.selbelor.video.aliyun.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two handles over the thumbnails marking the part of the video kept, in percent of its length
 * (0..100), at least the minimum difference apart.
 */
public class VideoSliceSeekBar extends View {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbWidth;
    private float mLeft = 0;
    private float mRight = 100;
    /**
     * Minimum gap in percent points; 0 until setProgressMinDiff is called, which lets the handles
     * meet.
     */
    private int mMinDiff;
    private boolean mSliceBlocked;
    private boolean mShowFrameProgress;
    /**
     * The handle the current gesture moves: LEFT, RIGHT, or -1 when none.
     */
    private int mDragging = -1;
    private SeekBarChangeListener mListener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public interface SeekBarChangeListener {
        /**
         * whitchSide: LEFT or RIGHT, the handle moved.
         */
        void seekBarValueChanged(float leftThumb, float rightThumb, int whitchSide);

        void onSeekStart();

        void onSeekEnd();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Puts the handles, without telling the listener.
     */
    public void setProgress(float left, float right) {
        // The caller must pass values in 0..100 with right at least left, since nothing here
        // clamps them.
        mLeft = left;
        mRight = right;
        invalidate();
    }

    public void setProgressMinDiff(int minDiff) {
        mMinDiff = minDiff;
    }

    /**
     * While blocked the handles don't move.
     */
    public void setSliceBlocked(boolean blocked) {
        mSliceBlocked = blocked;
    }

    public void showFrameProgress(boolean show) {
        mShowFrameProgress = show;
    }

    private float percentAt(float x) {
        float span = getWidth() - 2 * mThumbWidth;
        // Clamps to 0..100 and gives 0 before layout, when the width leaves no span. Width 1000
        // and thumb 36 give span 928, so x = 500 maps to (500 - 36) * 100 / 928, about 50.
        return span <= 0 ? 0 : Math.max(0, Math.min(100, (x - mThumbWidth) * 100 / span));
    }

    private float xOf(float percent) {
        // Inverse of percentAt: 50 on that 1000-pixel view lands at 36 + 464 = 500.
        return mThumbWidth + percent * (getWidth() - 2 * mThumbWidth) / 100;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSliceBlocked) {
            // Returning false while blocked leaves the gesture to views below, so no drag starts
            // and no later events of it arrive here.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left handle, so when both handles sit at one spot a tap grabs the
                // left one.
                mDragging = Math.abs(x - xOf(mLeft)) <= Math.abs(x - xOf(mRight)) ? LEFT : RIGHT;
                if (mListener != null) {
                    mListener.onSeekStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == LEFT) {
                    // The left handle stops mMinDiff below the right: with right at 80 and a min
                    // diff of 10 it can't pass 70.
                    mLeft = Math.max(0, Math.min(percentAt(x), mRight - mMinDiff));
                } else if (mDragging == RIGHT) {
                    // Mirrors the left rule: with left at 20 and a min diff of 10 the right handle
                    // stays at 30 or above.
                    mRight = Math.min(100, Math.max(percentAt(x), mLeft + mMinDiff));
                }
                if (mDragging >= 0 && mListener != null) {
                    mListener.seekBarValueChanged(mLeft, mRight, mDragging);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that a stray move after the gesture moves nothing and reports
                // nothing.
                mDragging = -1;
                if (mListener != null) {
                    mListener.onSeekEnd();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = xOf(mLeft), r = xOf(mRight), h = getHeight();
        // Translucent black covers the parts outside the handles; white draws the handles and thin
        // bars, a quarter thumb high, along the top and bottom of the kept part.
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, l - mThumbWidth, h, mPaint);
        canvas.drawRect(r + mThumbWidth, 0, getWidth(), h, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(l - mThumbWidth, 0, l, h, mPaint);
        canvas.drawRect(r, 0, r + mThumbWidth, h, mPaint);
        canvas.drawRect(l, 0, r, mThumbWidth / 4, mPaint);
        canvas.drawRect(l, h - mThumbWidth / 4, r, h, mPaint);
    }
}
