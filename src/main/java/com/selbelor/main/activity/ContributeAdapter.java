/*
 * Adapter for a contribution ranking whose first three entries share a single header row and whose
 * remaining entries follow as one row each. refreshData splits the incoming list into mTopList and
 * the inherited mList. getItemCount adds one for the header, and every position after 0 maps to
 * mList index position - 1. Normal rows fill their content only on a full bind (null payload); a
 * payload bind of the header only updates which of its three slots are visible. The list shows
 * nothing until at least one entry is loaded, because an empty top list makes the count 0.
 */
package com.selbelor.main.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.CommonAppContext;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LevelModel;
import com.selbelor.common.custom.RatioRoundImageView;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.utils.CommonIconUtil;
import com.selbelor.main.R;
import com.selbelor.main.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class ContributeAdapter extends RefreshAdapter<ListBean> {

    /**
     * View types: position 0 is the header and every other position is a normal row.
     */
    private static final int HEAD = 0;
    private static final int NORMAL = 1;
    private HeadVh mHeadVh;
    /**
     * Holds at most three entries, the first three from the last refreshData call; the header
     * reads it directly when binding.
     */
    private List<ListBean> mTopList = new ArrayList<>();

    public ContributeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Example: loading 10 entries gives 3 in the top list and 7 in mList, so the count is 8.
        // With one to three entries mList is empty and the count is 1, the header only.
        return (mList != null && mTopList.size() > 0) ? (mList.size() + 1) : 0;
    }

    @Override
    public void clearData() {
        // Emptying the top list on its own is enough to make getItemCount return 0.
        if (mTopList != null) {
            mTopList.clear();
        }
        super.clearData();
    }

    @Override
    public void insertList(List<ListBean> list) {
        if (mRecyclerView != null && mList != null && list != null && list.size() > 0) {
            // New rows go after the header and the existing rows: with 7 rows in mList, the
            // inserted ones begin at adapter position 8. Nothing happens when the adapter is not
            // attached or the list is empty.
            int p = mList.size() + 1;
            mList.addAll(list);
            notifyItemRangeInserted(p, list.size());
        }
    }

    @Override
    public void refreshData(List<ListBean> list) {
        // list must be non-null because its size is read. Example: 5 entries put entries 0 to 2 in
        // mTopList and pass a subList view of entries 3 and 4 to the superclass.
        mTopList.clear();
        int size = list.size();
        if (size > 0) {
            mTopList.add(list.get(0));
        }
        if (size > 1) {
            mTopList.add(list.get(1));
        }
        if (size > 2) {
            mTopList.add(list.get(2));
        }
        super.refreshData(size <= 3 ? (new ArrayList<ListBean>()) : list.subList(3, list.size()));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == HEAD) {
            // The header holder is created once and returned again on later calls, so the same
            // header view is reused.
            if(mHeadVh == null){
                mHeadVh = new HeadVh(mInflater.inflate(R.layout.item_contribute_list_head, parent, false));
            }
            vh = mHeadVh;
        } else {
            vh = new Vh(mInflater.inflate(R.layout.item_contribute_list_normal, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, @NonNull List payloads) {
        // Only the first payload is looked at; null means a full bind.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        if (vh instanceof Vh) {
            ((Vh) vh).setData(mList.get(position - 1), position - 1, payload);
        } else {
            ((HeadVh) vh).setData(payload);
        }
    }

    class Vh extends RecyclerView.ViewHolder {

        private TextView No;
        private TextView name;
        private TextView gift;
        private ImageView avatar;
        private ImageView sex;
        private ImageView level;
        private View topLine;

        public Vh(View itemView) {
            super(itemView);
            No = itemView.findViewById(R.id.No);
            name = itemView.findViewById(R.id.name);
            gift = itemView.findViewById(R.id.gift);
            avatar = itemView.findViewById(R.id.avatar);
            sex = itemView.findViewById(R.id.sex);
            level = itemView.findViewById(R.id.level);
            topLine = itemView.findViewById(R.id.topLine);
        }

        /**
         * position is the mList index, not the adapter position.
         */
        void setData(ListBean bean, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(bean);
                // Ranks continue after the three header entries, so mList index 0 shows NO.4 and
                // index 1 shows NO.5.
                No.setText("NO." + (position+4));
                ImgLoader.displayAvatar(mContext, bean.getAvatarThumb(), avatar);
                name.setText(bean.getUserNiceName());
                sex.setImageResource(CommonIconUtil.getSexIcon(bean.getSex()));
                gift.setText(bean.getTotalCoinFormat());
                // When no level model exists for the level, the level icon is left unchanged.
                LevelModel levelModel = CommonAppConfig.getInstance().getUserLevelModel(bean.getLevel());
                if(levelModel!=null){
                    ImgLoader.displayLevel(mContext, levelModel.getIcon(), level, levelModel.getId());
                }
                // The top line is shown only above the first normal row.
                if(position==0){
                    topLine.setVisibility(View.VISIBLE);
                }else{
                    topLine.setVisibility(View.GONE);
                }
            }
        }
    }

    class HeadVh extends RecyclerView.ViewHolder {

        private View view1;
        private View view2;
        private View view3;
        private RatioRoundImageView avatar1;
        private RatioRoundImageView avatar2;
        private RatioRoundImageView avatar3;
        private TextView name1;
        private TextView name2;
        private TextView name3;
        private ImageView sex1;
        private ImageView sex2;
        private ImageView sex3;
        private ImageView level1;
        private ImageView level2;
        private ImageView level3;
        private TextView gift1;
        private TextView gift2;
        private TextView gift3;

        public HeadVh(View itemView) {
            super(itemView);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
            view3 = itemView.findViewById(R.id.view3);
            avatar1 = itemView.findViewById(R.id.avatar_1);
            avatar2 = itemView.findViewById(R.id.avatar_2);
            avatar3 = itemView.findViewById(R.id.avatar_3);
            name1 = itemView.findViewById(R.id.name_1);
            name2 = itemView.findViewById(R.id.name_2);
            name3 = itemView.findViewById(R.id.name_3);
            sex1 = itemView.findViewById(R.id.sex_1);
            sex2 = itemView.findViewById(R.id.sex_2);
            sex3 = itemView.findViewById(R.id.sex_3);
            level1 = itemView.findViewById(R.id.level_1);
            level2 = itemView.findViewById(R.id.level_2);
            level3 = itemView.findViewById(R.id.level_3);
            gift1 = itemView.findViewById(R.id.gift_1);
            gift2 = itemView.findViewById(R.id.gift_2);
            gift3 = itemView.findViewById(R.id.gift_3);
        }

        void setData(Object payload) {
            // All three slots are hidden first, then shown according to how many top entries
            // exist. With two entries, slots 1 and 2 appear and slot 3 stays invisible, so it
            // keeps its space in the layout.
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.INVISIBLE);
            view3.setVisibility(View.INVISIBLE);
            int topSize = mTopList.size();
            if (topSize > 0) {
                view1.setVisibility(View.VISIBLE);
                ListBean bean = mTopList.get(0);
                // Content is set only on a full bind; a payload bind only updates slot visibility.
                if (payload == null) {
                    view1.setTag(bean);
                    // Avatars load with the application context, while the level icons below use
                    // the adapter's context.
                    ImgLoader.displayAvatar(CommonAppContext.sInstance, bean.getAvatarThumb(), avatar1);
                    name1.setText(bean.getUserNiceName());
                    sex1.setImageResource(CommonIconUtil.getSexIcon(bean.getSex()));
                    gift1.setText(bean.getTotalCoinFormat());
                    LevelModel levelModel = CommonAppConfig.getInstance().getUserLevelModel(bean.getLevel());
                    if(levelModel!=null){
                        ImgLoader.displayLevel(mContext, levelModel.getIcon(), level1, levelModel.getId());
                    }
                }
            }
            if (topSize > 1) {
                view2.setVisibility(View.VISIBLE);
                ListBean bean = mTopList.get(1);
                if (payload == null) {
                    view2.setTag(bean);
                    ImgLoader.displayAvatar(CommonAppContext.sInstance, bean.getAvatarThumb(), avatar2);
                    name2.setText(bean.getUserNiceName());
                    sex2.setImageResource(CommonIconUtil.getSexIcon(bean.getSex()));
                    gift2.setText(bean.getTotalCoinFormat());
                    LevelModel levelModel = CommonAppConfig.getInstance().getUserLevelModel(bean.getLevel());
                    if(levelModel!=null){
                        ImgLoader.displayLevel(mContext, levelModel.getIcon(), level2, levelModel.getId());
                    }
                }
            }
            if (topSize > 2) {
                view3.setVisibility(View.VISIBLE);
                ListBean bean = mTopList.get(2);
                if (payload == null) {
                    view3.setTag(bean);
                    ImgLoader.displayAvatar(CommonAppContext.sInstance, bean.getAvatarThumb(), avatar3);
                    name3.setText(bean.getUserNiceName());
                    sex3.setImageResource(CommonIconUtil.getSexIcon(bean.getSex()));
                    gift3.setText(bean.getTotalCoinFormat());
                    LevelModel levelModel = CommonAppConfig.getInstance().getUserLevelModel(bean.getLevel());
                    if(levelModel!=null){
                        ImgLoader.displayLevel(mContext, levelModel.getIcon(), level3, levelModel.getId());
                    }
                }
            }
        }
    }


}
