/*
 * Lists map search results with the title and snippet of each PoiItem, and keeps one checked row
 * by its position in mChecked. A tap moves the check and rebinds only the old and new rows.
 * refresh swaps the contents and clears the check, and getCheck returns the checked item to the
 * caller.
 */
package com.selbelor.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selbelor.common.R;

import java.util.List;

/**
 * Places with their address; tapping one checks it (only one at a time).
 */
public class MapChoiceRecyclerAdapter extends RecyclerView.Adapter<MapChoiceRecyclerAdapter.Vh> {
    private final LayoutInflater mInflater;
    private final List<PoiItem> mList;
    /**
     * Adapter position of the checked row. NO_POSITION (-1) means none, which getCheck turns into
     * null.
     */
    private int mChecked = RecyclerView.NO_POSITION;

    public MapChoiceRecyclerAdapter(Context context, List<PoiItem> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * Shows these places instead, none checked.
     */
    public void refresh(List<PoiItem> list) {
        // mList is the same object the constructor received, so clearing and refilling it also
        // changes the caller's list.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mChecked = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    /**
     * The checked place, or null.
     */
    public PoiItem getCheck() {
        // The range check returns null instead of throwing when the list is shorter than the
        // stored position.
        return mChecked >= 0 && mChecked < mList.size() ? mList.get(mChecked) : null;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_map_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        PoiItem item = mList.get(position);
        vh.mTitle.setText(item.getTitle());
        vh.mAddress.setText(item.getSnippet());
        // INVISIBLE rather than GONE keeps each row the same size whether it is checked or not.
        vh.mCheck.setVisibility(position == mChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextView mAddress;
        final View mCheck;

        Vh(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mAddress = itemView.findViewById(R.id.address);
            mCheck = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder being removed or not yet laid out reports NO_POSITION, and such a
                    // tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int old = mChecked;
                    mChecked = position;
                    // Only the previous row and the tapped row rebind, and an old value of -1
                    // means there is no previous row. Tapping the checked row again rebinds it
                    // twice, and it stays checked.
                    if (old >= 0) {
                        notifyItemChanged(old);
                    }
                    notifyItemChanged(position);
                }
            });
        }
    }
}
