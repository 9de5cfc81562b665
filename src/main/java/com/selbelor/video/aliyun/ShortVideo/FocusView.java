/*
 * Draws a yellow square outline centred on the last focus point. setLocation turns a screen point
 * into view coordinates, showView makes the square visible and schedules mHide to clear it after
 * SHOW_MS, and activityStop drops that pending hide.
 */
package com.selbelor.video.aliyun.ShortVideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The square drawn where the preview was tapped to focus; it shows for a second.
 */
public class FocusView extends View {
    private static final long SHOW_MS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHalf;
    private float mX;
    private float mY;
    private boolean mShowing;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mShowing = false;
            invalidate();
        }
    };

    public FocusView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Half the side, 35dp, so the square is 70dp across; at density 3 mHalf is 105 px.
        mHalf = (int) (35 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.YELLOW);
    }

    public void showView() {
        mShowing = true;
        // Removing the pending hide first makes repeated taps restart the full second instead of
        // an earlier timer cutting the new square short.
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_MS);
        invalidate();
    }

    /**
     * The square's centre, in screen coordinates.
     */
    public void setLocation(float rawX, float rawY) {
        int[] at = new int[2];
        getLocationOnScreen(at);
        // Subtracts the view's screen position: a tap at raw (500, 800) on a view placed at (0,
        // 200) centres the square at (500, 600).
        mX = rawX - at[0];
        mY = rawY - at[1];
        invalidate();
    }

    public void activityStop() {
        removeCallbacks(mHide);
        // The flag is cleared without invalidate(), so the square disappears at the next draw.
        mShowing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowing) {
            canvas.drawRect(mX - mHalf, mY - mHalf, mX + mHalf, mY + mHalf, mPaint);
        }
    }
}
