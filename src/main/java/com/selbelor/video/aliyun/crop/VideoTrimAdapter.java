/*
 * ListView-style adapter over soft references to thumbnail bitmaps; add() appends one and
 * refreshes. Each cell is an ImageView a seventh of the screen wide and as tall as the parent,
 * reusing a recycled ImageView when one is given.
 */
package com.selbelor.video.aliyun.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The crop strip's thumbnails, each a seventh of the screen wide.
 */
public class VideoTrimAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Soft references let the system reclaim bitmaps under memory pressure; a cleared one shows as
     * an empty cell.
     */
    private final List<SoftReference<Bitmap>> mList;
    private final int mItemWidth;

    public VideoTrimAdapter(Context context, List<SoftReference<Bitmap>> list) {
        mContext = context;
        mList = list;
        // Integer division: a 1080-pixel-wide screen gives 154 px per cell, so seven cells leave 2
        // px uncovered.
        mItemWidth = context.getResources().getDisplayMetrics().widthPixels / 7;
    }

    public void add(SoftReference<Bitmap> bitmap) {
        mList.add(bitmap);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SoftReference<Bitmap> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = mList.get(position).get();
        // Checks both a cleared reference and a recycled bitmap, since drawing a recycled bitmap
        // throws; clearing the drawable stops a reused cell from keeping an older thumbnail.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
