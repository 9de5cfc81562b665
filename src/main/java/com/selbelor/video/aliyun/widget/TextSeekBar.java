/*
 * Draws the current progress as a number above the thumb and forwards every progress change, by
 * the user or by code, to an OnSeekChangeListener.
 */
package com.selbelor.video.aliyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A seek bar with its value written above the thumb; every change of the value is reported.
 */
public class TextSeekBar extends SeekBar {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener mListener;

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Sized at 12 scaled pixels, so the label follows the user's font-size setting.
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        // This bridge drops fromUser. A later setOnSeekBarChangeListener call would replace it and
        // end the OnSeekChangeListener reports.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(View view, int progress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() != null && getMax() > 0) {
            // The thumb's bounds are relative to the padded track, so the left padding is added to
            // centre the label over it.
            float x = getPaddingLeft() + getThumb().getBounds().centerX();
            // Using the text size as the baseline puts the digits at the top edge of the view.
            canvas.drawText(String.valueOf(getProgress()), x, mTextPaint.getTextSize(), mTextPaint);
        }
    }
}
