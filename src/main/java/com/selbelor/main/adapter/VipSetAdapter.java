/*
 * Shows VIP plans in a RecyclerView where exactly one row is highlighted as selected, and reports
 * each click-driven selection change to an optional listener. Each bound row stores its adapter
 * position as its view tag. One shared click listener reads that tag back, updates selectIndex,
 * rebinds every row so the highlight moves, then notifies the listener. getSelectId turns the
 * current selectIndex into the chosen plan's id.
 */
package com.selbelor.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.main.R;
import com.selbelor.main.bean.VipSetBean;

public class VipSetAdapter extends RefreshAdapter<VipSetBean> {

    private OnSelectChangeListener selectChangeListener;
    /**
     * Starting at 0 makes the first plan appear selected before any click.
     */
    private int selectIndex = 0;

    public VipSetAdapter(Context context) {
        super(context);
    }

    public String getSelectId() {
        // Yields "" when the list is null, the index is negative or past the end; e.g. with 3
        // items and selectIndex 3 the result is "".
        return mList != null && selectIndex >= 0 && mList.size() > selectIndex ? mList.get(selectIndex).getId() : "";
    }

    /**
     * No range check here, and the listener is not notified; only a click on a row reports a
     * change.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView price;

        public Vh(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            // All rows share one listener instance; which row was clicked is known only from the
            // tag written in setData.
            itemView.setOnClickListener(onClickListener);
        }

        void setData(VipSetBean bean, int position) {
            // The tag is rewritten on every bind because a recycled view can move to another
            // position.
            itemView.setTag(position);
            name.setText(bean.getName());
            // With coin "30" the text becomes the coin amount, then the configured coin name, then
            // "/月", e.g. "30" followed by the name and "/月".
            price.setText(String.format("%s" + CommonAppConfig.getInstance().getCoinName() + "/月", bean.getCoin()));
            // The selected row gets the global-colour stroke; all others get the grey stroke, so a
            // recycled view never keeps a stale highlight.
            if (position == selectIndex) {
                itemView.setBackgroundResource(R.drawable.stroke_global_r_10);
            } else {
                itemView.setBackgroundResource(R.drawable.stroke_cdcdcd_r_10);
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canClick()) {
                Object obj = v.getTag();
                if (obj != null) {
                    int position = (int) obj;
                    // Tapping the already selected row changes nothing and does not call the
                    // listener.
                    if (position != selectIndex) {
                        selectIndex = position;
                        // A full refresh is used because both the old and the new row must change
                        // background.
                        notifyDataSetChanged();
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectChange(mList.get(position), position);
                        }
                    }
                }
            }
        }
    };


    public interface OnSelectChangeListener {
        void onSelectChange(VipSetBean bean, int position);
    }
}
