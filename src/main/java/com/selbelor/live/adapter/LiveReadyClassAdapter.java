/*
 * Binds each LiveClassBean to a row that shows its name and is marked selected when isChecked() is
 * true. Each bind stores the row's position as the view's tag. When canClick() allows it, a click
 * checks only the clicked bean, rebinds all rows and passes the bean and position to the item
 * listener. mList, mInflater, canClick and mOnItemClickListener are inherited from RefreshAdapter.
 */
package com.selbelor.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LiveClassBean;
import com.selbelor.live.R;

/**
 * 直播分类: a row per class, the chosen one marked; a click marks it and reports it.
 */
public class LiveReadyClassAdapter extends RefreshAdapter<LiveClassBean> {

    public LiveReadyClassAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_ready_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mName;

        Vh(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        void setData(LiveClassBean bean, int position) {
            // The tag is reset on every bind, so a recycled holder holds its current position and
            // not the one it was created for.
            itemView.setTag(position);
            mName.setText(bean.getName());
            mName.setSelected(bean.isChecked());
        }

        @Override
        public void onClick(View v) {
            if (!canClick()) {
                return;
            }
            int position = (int) v.getTag();
            // Only one class stays checked; for example, with three classes and a click on
            // position 1, the flags become false, true, false.
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setChecked(i == position);
            }
            // Every row is rebound so that the previously checked row loses its mark as well.
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    }
}
