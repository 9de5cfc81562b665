/*
 * Binds a list of NewsBean entries to item_news rows, each showing a cover image, a title and a
 * creation time. Rows are created in onCreateViewHolder and filled by the payload overload of
 * onBindViewHolder through Vh.setData. setData also stores the row's position as the view tag. The
 * shared click listener reads that tag back to look up the entry in the inherited list and pass it
 * to the item click listener.
 */
package com.selbelor.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.main.R;
import com.selbelor.main.bean.NewsBean;

import java.util.List;

public class MainFinanceNewsAdapter extends RefreshAdapter<NewsBean> {


    /**
     * One listener instance is shared by every row. It needs setData to have stored the row
     * position as the view tag, and it forwards the click only when canClick() allows it, a tag is
     * present and a listener is registered.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (canClick()) {
                Object tag = view.getTag();
                if (tag != null) {
                    // The tag is the Integer stored by setData, so this cast turns it back into
                    // the list index.
                    int position = (int) tag;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            }
        }
    };

    public MainFinanceNewsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return new Vh(mInflater.inflate(R.layout.item_news, parent, false));
    }

    /**
     * Left empty because RecyclerView binds through the three-argument overload below, and all
     * binding happens there.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, @NonNull List payloads) {
        if (payloads.size() > 0) {
            Object o = payloads.get(0);
        }
        ((Vh) vh).setData(mList.get(position), position);
    }


    class Vh extends RecyclerView.ViewHolder {


        ImageView img;
        TextView title;
        TextView time;


        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            // Attached once per holder; the listener tells rows apart by the tag, not by this
            // holder.
            itemView.setOnClickListener(mOnClickListener);
        }


        void setData(NewsBean bean, int position) {
            // Margins are set in both branches because holders are reused. Without the reset, a
            // holder that once showed the first row would keep its 8dp top margin at later
            // positions.
            if (position == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(DpUtil.dp2px(0), DpUtil.dp2px(8), DpUtil.dp2px(0), DpUtil.dp2px(0));
                itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(DpUtil.dp2px(0), DpUtil.dp2px(0), DpUtil.dp2px(0), DpUtil.dp2px(0));
                itemView.setLayoutParams(layoutParams);
            }
            // Refreshed on every bind so that a reused row reports its current position when
            // clicked.
            itemView.setTag(position);
            ImgLoader.displayNews(mContext, bean.getCover(), img);
            title.setText(bean.getTitle());
            time.setText(bean.getCreate_time());

        }

    }
}
