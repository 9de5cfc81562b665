/*
 * RecyclerView adapter over a caller-owned list of VideoChooseBean: each row loads the video's
 * thumbnail through ImgLoader and shows its duration formatted by DateTimeUtils.formatMs. Taps are
 * caught in the holder and passed, with the bean and its position, to the listener set with
 * setOnItemClickListener.
 */
package com.selbelor.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.video.R;
import com.selbelor.video.aliyun.utils.DateTimeUtils;
import com.selbelor.video.bean.VideoChooseBean;

import java.util.List;

/**
 * Local videos as square covers with their duration.
 */
public class VideoChooseAdapter extends RecyclerView.Adapter<VideoChooseAdapter.Vh> {
    private final Context mContext;
    /**
     * The caller's list is kept, not copied; after changing it the caller must notify the adapter,
     * since nothing here does.
     */
    private final List<VideoChooseBean> mList;
    private OnItemClickListener<VideoChooseBean> mOnItemClickListener;

    public VideoChooseAdapter(Context context, List<VideoChooseBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener<VideoChooseBean> listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_video_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        VideoChooseBean bean = mList.get(position);
        ImgLoader.displayVideoThumb(mContext, bean.getVideoPath(), vh.mCover);
        // formatMs drops leftover milliseconds, so 65999 shows as 01:05.
        vh.mDuration.setText(DateTimeUtils.formatMs(bean.getDuration()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        final ImageView mCover;
        final TextView mDuration;

        Vh(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.cover);
            mDuration = itemView.findViewById(R.id.duration);
            // The listener is set once per holder, not per bind, so it reads the position at click
            // time instead of capturing one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes during removal or before a layout pass; such taps, and
                    // taps with no listener set, are dropped.
                    if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            });
        }
    }
}
