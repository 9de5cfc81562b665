/*
 * Feeds a list of LiveBean entries into follow rows, optionally preceded by one header view at
 * adapter position 0. When the header is on, every adapter position shifts by one: getItemCount
 * adds one, getItemViewType reports HEAD for position 0, and onBindViewHolder subtracts one before
 * indexing the list. Each Vh row therefore receives a list index, which setData stores as the row
 * tag so the shared click listener can fetch the matching entry from the inherited list. The
 * header view is set once in the constructor and reused for every HEAD holder.
 */
package com.selbelor.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.StringUtil;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.main.R;

/**
 * 主页关注的
 */

public class MainHomeFollowAdapter extends RefreshAdapter<LiveBean> {

    /**
     * The single header instance. It is set only when the constructor is asked for a header, and
     * it is either the caller's view or one inflated from item_main_home_live_head.
     */
    private View mHeadView;
    private static final int HEAD = 0;
    private static final int NORMAL = 1;
    private View.OnClickListener mOnClickListener;
    /**
     * Decides whether position 0 is the header; fixed at construction.
     */
    private boolean hasHeadView = false;

    public MainHomeFollowAdapter(Context context, boolean hasHead, View view) {
        super(context);
        this.hasHeadView = hasHead;
        if (hasHead) {
            if (view != null) {
                this.mHeadView = view;
            } else {
                // Inflating without a parent drops the layout root's size parameters, so an
                // explicit match-parent width and wrap-content height are set right after.
                this.mHeadView = mInflater.inflate(R.layout.item_main_home_live_head, null, false);
                mHeadView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Forwards the list index held in the row tag together with the matching entry. It does
        // nothing when canClick() refuses, the tag is missing or no item listener is set.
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

    public View getHeadView() {
        return mHeadView;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header only position 0 is HEAD, and both parity branches give NORMAL. Without a
        // header every position is NORMAL.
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
            // A view can have only one parent, so the shared header is detached from any earlier
            // container before a new holder wraps it.
            ViewParent p = mHeadView.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mHeadView);
            }
            HeadVh headVh = new HeadVh(mHeadView);
            // Kept out of the recycled pool because it holds the one shared header view.
            headVh.setIsRecyclable(false);
            return headVh;
        }
        return new Vh(mInflater.inflate(R.layout.item_main_home_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        if (vh instanceof Vh) {
            // With a header, adapter position 3 maps to list index 2. The head holder is not a Vh,
            // so it skips binding.
            if (hasHeadView)
                ((Vh) vh).setData(mList.get(position - 1), position - 1);
            else
                ((Vh) vh).setData(mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the header on top of the inherited count.
        return hasHeadView ? super.getItemCount() + 1 : super.getItemCount();
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView mCover;
        ImageView mAvatar;
        TextView mName;
        TextView mNum;
        View mType;
        RoundedImageView sex; //性别
        TextView address; //地址
        View live_ing;//直播标识


        public Vh(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.cover);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            mNum = itemView.findViewById(R.id.num);
            mType = itemView.findViewById(R.id.type);
            sex = itemView.findViewById(R.id.sex);
            address = itemView.findViewById(R.id.address);
            live_ing = itemView.findViewById(R.id.live_ing);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveBean bean, int position) {
            // List indexes 0 and 1 get an 8dp top margin; all others get 0.
            int top = 0;
            if (position == 0 || position == 1) {
                top = 8;
            }
            // Even indexes take 8dp left and 4dp right, odd ones 4dp left and 8dp right. For
            // example, index 2 gets margins 8, 0, 4, 8 dp and index 1 gets 4, 8, 8, 8 dp. Both
            // branches reassign margins because holders are reused.
            if (position % 2 == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(DpUtil.dp2px(8), DpUtil.dp2px(top), DpUtil.dp2px(4), DpUtil.dp2px(8));
                itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(DpUtil.dp2px(4), DpUtil.dp2px(top), DpUtil.dp2px(8), DpUtil.dp2px(8));
                itemView.setLayoutParams(layoutParams);
            }
            // This is the list index, not the adapter position, so the click listener can index
            // the list directly even when a header is present.
            itemView.setTag(position);
            ImgLoader.displayLive(mContext, bean.getThumb(), mCover);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
            mName.setText(bean.getTitle());
            mNum.setText(String.format("%s人", StringUtil.toWan3(bean.getNums())));
            String isFree = bean.getIs_free();
            // Only the exact string "1" hides the badge; null or any other value shows it.
            if ("1".equals(isFree)) {
                //免费
                mType.setVisibility(View.GONE);
            } else {
                mType.setVisibility(View.VISIBLE);
            }

            // Sex 2 shows the female icon; 1 and any other value fall back to the male icon.
            if (bean.getSex() == 1) {
                sex.setImageResource(R.mipmap.icon_sex_male);
            } else if (bean.getSex() == 2) {
                sex.setImageResource(R.mipmap.icon_sex_female);
            } else {
                sex.setImageResource(R.mipmap.icon_sex_male);
            }

            // An empty or null city hides the address view; otherwise the view is shown again,
            // since holders are reused.
            if (TextUtils.isEmpty(bean.getCity())) {
                address.setVisibility(View.GONE);
            } else {
                address.setVisibility(View.VISIBLE);
                address.setText(bean.getCity());
            }
            // The live marker shows only when islive is exactly "1"; null or any other value hides
            // it.
            if ("1".equals(bean.getIslive())) {
                live_ing.setVisibility(View.VISIBLE);
            } else {
                live_ing.setVisibility(View.GONE);
            }


        }
    }

    class HeadVh extends RecyclerView.ViewHolder {

        public HeadVh(View itemView) {
            super(itemView);

        }
    }

}
