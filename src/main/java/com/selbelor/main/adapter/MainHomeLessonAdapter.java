/*
 * Feeds a list of LessonBean entries into item_home_lesson rows, by default preceded by one header
 * at adapter position 0. When a header is on, getItemCount adds one, position 0 maps to the header
 * holder, and every other adapter position is bound to list index position minus one. Each row
 * stores that list index as its tag, so the shared click listener can hand the matching entry to
 * the item click listener. The header view is accepted or inflated once and reused by every HEAD
 * holder.
 */
package com.selbelor.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.main.R;
import com.selbelor.main.bean.LessonBean;

public class MainHomeLessonAdapter extends RefreshAdapter<LessonBean> {

    private View mHeadView;
    /**
     * The initial true is always replaced by the constructor argument; the one-argument
     * constructor passes true.
     */
    private boolean hasHeadView = true;
    private static final int HEAD = 0;
    private static final int NORMAL = 1;
    private View.OnClickListener mOnClickListener;


    public MainHomeLessonAdapter(Context context, boolean hasHead, View headView) {
        super(context);
        this.hasHeadView = hasHead;
        if (hasHead) {
            if (headView != null) {
                this.mHeadView = headView;
            } else {
                // header_home_learn is inflated with no parent, so its root size parameters are
                // lost and are set explicitly below.
                this.mHeadView = mInflater.inflate(R.layout.header_home_learn, null, false);
                mHeadView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Reads the list index from the row tag and forwards it with its entry. It does nothing
        // when canClick() refuses, the tag is missing or no item listener is registered.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        int position = (int) tag;
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(mList.get(position), position);
                        }
                    }
                }
            }
        };
    }

    public MainHomeLessonAdapter(Context context) {
        // Defaults to a header inflated from header_home_learn.
        this(context, true, null);
    }

    public View getHeadView() {
        return mHeadView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is HEAD when a header is on; both parity branches and the no-header case
        // give NORMAL.
        if (hasHeadView) {
            if (position == 0)
                return HEAD;
            if (position % 2 == 0) {
                return NORMAL;
            } else {
                return NORMAL;
            }
        } else
            return NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            // A view can have only one parent, so the header is detached from any previous
            // container before being wrapped again.
            ViewParent p = mHeadView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mHeadView);
            }
            HeadVh headVh = new HeadVh(mHeadView);
            // Kept out of the recycled pool because it wraps the one shared header view.
            headVh.setIsRecyclable(false);
            return headVh;
        }
        return new Vh(mInflater.inflate(R.layout.item_home_lesson, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof Vh) {
            // With a header, adapter position 1 binds list index 0; the header holder is not a Vh
            // and is skipped.
            if (hasHeadView)
                ((Vh) vh).setData(mList.get(position - 1), position - 1);
            else
                ((Vh) vh).setData(mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra position covers the header.
        return hasHeadView ? super.getItemCount() + 1 : super.getItemCount();
    }


    class Vh extends RecyclerView.ViewHolder {


        private ImageView img;
        private TextView title;
        private TextView time;
        private TextView type;


        public Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            type = itemView.findViewById(R.id.type);
            itemView.setOnClickListener(mOnClickListener);
        }


        void setData(LessonBean bean, int position) {
            // Only list index 0 gets an 8dp top margin, while every row keeps 18dp sides and a
            // 12dp bottom. The else branch resets the top margin on reused holders.
            if (position == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(DpUtil.dp2px(18), DpUtil.dp2px(8), DpUtil.dp2px(18), DpUtil.dp2px(12));
                itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(DpUtil.dp2px(18), DpUtil.dp2px(0), DpUtil.dp2px(18), DpUtil.dp2px(12));
                itemView.setLayoutParams(layoutParams);
            }
            // Stores the list index rather than the adapter position, so clicks index the list
            // directly.
            itemView.setTag(position);
            ImgLoader.displayNews(mContext, bean.getThumb(), img);
            title.setText(bean.getTitle());
            // Prefixes the raw create_time string with a time label; no date formatting happens
            // here.
            time.setText(String.format("时间：%s", bean.getCreate_time()));
            // Only the exact string "1" hides the type badge; null or any other value shows it.
            if ("1".equals(bean.getIs_free())) {
                type.setVisibility(View.GONE);
            } else {
                type.setVisibility(View.VISIBLE);
            }

        }

    }

    class HeadVh extends RecyclerView.ViewHolder {

        public HeadVh(View itemView) {
            super(itemView);

        }
    }

}
