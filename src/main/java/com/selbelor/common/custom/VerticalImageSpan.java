package com.selbelor.common.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * ImageSpan centred vertically on the text line rather than sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // Grow the line if the image is taller than the text, keeping both centred.
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // The text centre relative to the baseline, where ascent is negative. Example: ascent
            // -30 and descent 10 give -10.
            int centerY = (pfm.ascent + pfm.descent) / 2;
            int half = rect.height() / 2;
            fm.ascent = fm.top = Math.min(pfm.ascent, centerY - half);
            fm.descent = fm.bottom = Math.max(pfm.descent, centerY + half);
        }
        // The width is the bounds' right edge, so bounds must be set before the span is measured.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Centred in the line's full top-to-bottom box, which getSize made at least as tall as the
        // image.
        canvas.translate(x, top + (bottom - top - d.getBounds().height()) / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
