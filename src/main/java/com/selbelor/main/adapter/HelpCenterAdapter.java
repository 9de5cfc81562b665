/*
 * Shows help centre entries from the inherited mList as title rows. Each holder registers one
 * shared click listener when it is created. Each bind stores the row's position as the view's tag,
 * which the listener reads back to fetch the entry.
 */
package com.selbelor.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.HelpCenterBean;
import com.selbelor.main.R;

/**
 * The help centre's documents, one title a row; a row click goes to the item click listener.
 */
public class HelpCenterAdapter extends RefreshAdapter<HelpCenterBean> {

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The tag is null until the first bind. A tap also needs canClick() to be true and a
            // listener to be set.
            if (tag != null && canClick() && mOnItemClickListener != null) {
                int position = (int) tag;
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    };

    public HelpCenterAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_help_center, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView title;

        Vh(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(HelpCenterBean bean, int position) {
            // Reset on every bind because a recycled view changes position, and the shared
            // listener relies on it.
            itemView.setTag(position);
            title.setText(bean.getTitle());
        }
    }
}
