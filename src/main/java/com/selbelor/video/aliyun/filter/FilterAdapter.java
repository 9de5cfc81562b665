/*
 * RecyclerView adapter over filter paths, copied into its own list. Rows show each path's file
 * name, or a string resource for the empty entry, with the checked row in amber. A tap moves
 * mChecked, redraws the old and new rows, and reports an EffectInfo for the tapped path with its
 * index.
 */
package com.selbelor.video.aliyun.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The filters by name ("" is no filter); the one tapped is marked and reported with its position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Vh> {
    private final LayoutInflater mInflater;
    /**
     * Copied from the caller's list, so later changes there don't reach the adapter until
     * setDataList.
     */
    private final List<String> mList = new ArrayList<>();
    /**
     * Index of the marked row; it starts at 0, which marks the first entry before any tap.
     */
    private int mChecked;
    private OnFilterItemClickListener mListener;

    public FilterAdapter(Context context, List<String> list) {
        mInflater = LayoutInflater.from(context);
        mList.addAll(list);
    }

    public interface OnFilterItemClickListener {
        void onItemClick(EffectInfo effectInfo, int index);
    }

    public void setOnItemClickListener(OnFilterItemClickListener listener) {
        mListener = listener;
    }

    public void setDataList(List<String> list) {
        mList.clear();
        mList.addAll(list);
        // mChecked is kept across setDataList, so the same index stays marked whatever the new
        // list holds.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_video_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        String path = mList.get(position);
        // File.getName() keeps only the last path segment, so a full path under the filter folder
        // shows as its last folder name.
        vh.mName.setText(path.isEmpty() ? vh.mName.getContext().getString(R.string.video_filter_none) : new File(path).getName());
        vh.mName.setTextColor(position == mChecked ? Color.parseColor("#ffc107") : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        final TextView mName;

        Vh(View itemView) {
            super(itemView);
            mName = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int old = mChecked;
                    mChecked = position;
                    // Both rows are refreshed, the old one to lose the mark and the new one to
                    // gain it; tapping the marked row refreshes it twice and reports it again.
                    notifyItemChanged(old);
                    notifyItemChanged(position);
                    if (mListener != null) {
                        mListener.onItemClick(new EffectInfo(mList.get(position)), position);
                    }
                }
            });
        }
    }
}
