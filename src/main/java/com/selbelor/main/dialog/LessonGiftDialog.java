/*
 * Shows a lesson's gifts in a four-column grid and sends the chosen one. mGifts and mChecked are
 * the state the grid, the tap handler and sendGift share. showGifts replaces the array and checks
 * the selection still fits, a tap moves the selection, and sendGift reads the chosen gift's id
 * from the array at that moment. The balance text is set from the list reply and again from each
 * send reply.
 */
package com.selbelor.main.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.dialog.AbsDialogFragment;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

/**
 * Gifts for the lesson whose id is the "id" argument: the list is kept in CommonAppConfig's gift
 * list JSON once fetched, the user's coins come with each fetch; one gift is chosen and sent.
 */
public class LessonGiftDialog extends AbsDialogFragment {

    private TextView mCoin;
    /**
     * Empty rather than null, so the grid can count rows before any list arrives.
     */
    private JSONArray mGifts = new JSONArray();
    /**
     * Index into mGifts, which is also the grid position; -1 means nothing chosen.
     */
    private int mChecked = -1;
    private GiftAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lesson_gift;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_common;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCoin = mRootView.findViewById(R.id.coin);
        RecyclerView recyclerView = mRootView.findViewById(R.id.giftList);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new GiftAdapter();
        recyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    sendGift();
                }
            }
        });
        // A cached list shows at once. Without one, the grid stays empty until the request below
        // answers, and that request refreshes the list either way.
        String json = CommonAppConfig.getInstance().getGiftListJson();
        if (json != null) {
            showGifts(json);
        }
        MainHttpUtil.getGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Any other code, or an empty info, only shows the server's message; the cached
                // list and the balance stay.
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    mCoin.setText(obj.getString("coin"));
                    String list = obj.getString("list");
                    // Cached before showing, so the next opening of the dialog starts from this
                    // list.
                    CommonAppConfig.getInstance().setGiftListJson(list);
                    showGifts(list);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void showGifts(String json) {
        mGifts = JSON.parseArray(json);
        // A new list can be shorter, so a selection past its end is dropped and sendGift cannot
        // read outside the array. Example: with gift 5 chosen and a new list of 4, mChecked
        // becomes -1.
        if (mChecked >= mGifts.size()) {
            mChecked = -1;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void sendGift() {
        if (mChecked < 0) {
            ToastUtil.show(R.string.gift_choose);
            return;
        }
        String videoId = getArguments() != null ? getArguments().getString("id") : null;
        MainHttpUtil.sendVideoGift(videoId, mGifts.getJSONObject(mChecked).getString("id"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The balance changes only on code 0 with data; msg is shown for every outcome.
                if (code == 0 && info.length > 0 && mCoin != null) {
                    mCoin.setText(JSON.parseObject(info[0]).getString("coin"));
                }
                ToastUtil.show(msg);
            }
        });
    }

    private class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_gift, parent, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set at binding is the tapped position. Redrawing the whole grid
                    // moves the selected mark from the old cell to the new one.
                    mChecked = (int) v.getTag();
                    notifyDataSetChanged();
                }
            });
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
            JSONObject gift = mGifts.getJSONObject(position);
            // Set on each bind, because recycled cells change position and the tap handler reads
            // this tag.
            vh.itemView.setTag(position);
            // Only the cell at mChecked is selected. Every other cell is reset, which also clears
            // a recycled cell's old state.
            vh.itemView.setSelected(position == mChecked);
            ImgLoader.display(mContext, gift.getString("gifticon"), vh.itemView.findViewById(R.id.icon));
            ((TextView) vh.itemView.findViewById(R.id.name)).setText(gift.getString("giftname"));
            ((TextView) vh.itemView.findViewById(R.id.price)).setText(gift.getString("needcoin"));
        }

        @Override
        public int getItemCount() {
            return mGifts.size();
        }
    }
}
