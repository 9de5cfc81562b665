/*
 * Builds a SpannableStringBuilder from two or three text pieces joined in order, gives each piece
 * its own color and text size, and sets the result on a TextView. The two-piece overload forwards
 * to the three-piece one with an empty third piece. The italic variant does the same and also sets
 * the middle piece in italics. Zero color or size arguments fall back to defaults before any span
 * is made.
 */
package com.selbelor.main.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.selbelor.main.R;

public class HtmlUtils {

    public static void HtmlText(Context ctx,TextView tv,String text1,String text2,int color1,int color2,int txtSize1,int txtSize2) {
        // The empty third text makes the third range start and end at the same index,
        // strTotal.length().
        HtmlText(ctx,tv,text1,text2,"",color1,color2,0,txtSize1,txtSize2,0);
    }

    /**
     * Color arguments are color resource ids resolved through the context's resources; sizes are
     * in dp because each AbsoluteSizeSpan is built with dip set to true.
     */
    public static void HtmlText(Context ctx,TextView tv,String text1,String text2,String text3,int color1,int color2,int color3,int txtSize1,int txtSize2,int txtSize3) {

        // A zero color means no resource was given, so R.color.black is used instead.
        color1 = color1 == 0 ? R.color.black : color1;
        color2 = color2 == 0 ? R.color.black : color2;
        color3 = color3 == 0 ? R.color.black : color3;

        // A zero size becomes 18 dp.
        txtSize1 = txtSize1 == 0 ? 18 : txtSize1;
        txtSize2 = txtSize2 == 0 ? 18 : txtSize2;
        txtSize3 = txtSize3 == 0 ? 18 : txtSize3;

        // Span bounds are offsets into this joined string; with text1 "ab", text2 "cde" and text3
        // "f", the ranges are [0,2), [2,5) and [5,6).
        String strTotal = text1 + text2 + text3;
        SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(color1));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at a range edge from taking this
        // style.
        builder.setSpan(
                colorSpan,
                0,
                text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new AbsoluteSizeSpan(txtSize1,true),
                0,
                text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ctx.getResources().getColor(color2));
        builder.setSpan(
                colorSpan2,
                text1.length(),
                (text1+text2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new AbsoluteSizeSpan(txtSize2,true),
                text1.length(),
                (text1+text2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ctx.getResources().getColor(color3));
        // The third range runs to the end of the whole string, so it covers text3 only.
        builder.setSpan(
                colorSpan3,
                (text1+text2).length(),
                strTotal.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new AbsoluteSizeSpan(txtSize3,true),
                (text1+text2).length(),
                strTotal.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
    }


    /**
     * Same steps as the three-piece HtmlText, plus an italic StyleSpan over the middle piece.
     */
    public static void HtmlTextItalic(Context ctx,TextView tv,String text1,String text2,String text3,int color1,int color2,int color3,int txtSize1,int txtSize2,int txtSize3) {
        color1 = color1 == 0 ? R.color.black : color1;
        color2 = color2 == 0 ? R.color.black : color2;
        color3 = color3 == 0 ? R.color.black : color3;

        txtSize1 = txtSize1 == 0 ? 18 : txtSize1;
        txtSize2 = txtSize2 == 0 ? 18 : txtSize2;
        txtSize3 = txtSize3 == 0 ? 18 : txtSize3;

        String strTotal = text1 + text2 + text3;
        SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ctx.getResources().getColor(color1));
        builder.setSpan(
                colorSpan,
                0,
                text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new AbsoluteSizeSpan(txtSize1,true),
                0,
                text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ctx.getResources().getColor(color2));
        builder.setSpan(
                colorSpan2,
                text1.length(),
                (text1+text2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new AbsoluteSizeSpan(txtSize2,true),
                text1.length(),
                (text1+text2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Italic is layered on the middle piece's color and size spans; the first and last pieces
        // keep their normal style.
        StyleSpan bi = new StyleSpan(Typeface.ITALIC);
        builder.setSpan(
               bi,
                text1.length(),
                (text1+text2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ctx.getResources().getColor(color3));
        builder.setSpan(
                colorSpan3,
                (text1+text2).length(),
                strTotal.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new AbsoluteSizeSpan(txtSize3,true),
                (text1+text2).length(),
                strTotal.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
    }

}
