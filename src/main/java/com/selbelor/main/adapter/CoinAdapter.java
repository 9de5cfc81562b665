/*
 * Lists recharge packages, optionally preceded by one header row. Every adapter position past the
 * header maps to mList by subtracting headCount(), and counting, view typing and binding all use
 * it, so the three stay in step. A row shows its coin amount followed by the coin name given to
 * the constructor, plus its ￥ price. A tap reports the package with its index in mList.
 */
package com.selbelor.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelor.common.bean.CoinBean;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值套餐列表: the balance view as the first row, then one row per package.
 */
public class CoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEAD = 0;
    private static final int NORMAL = 1;
    private final LayoutInflater mInflater;
    private final String mCoinName;
    /**
     * Never null, as setList swaps null for an empty list. The caller's list is kept as is, not
     * copied.
     */
    private List<CoinBean> mList = new ArrayList<>();
    private View mHeadView;
    private OnItemClickListener<CoinBean> mOnItemClickListener;

    public CoinAdapter(Context context, String coinName) {
        mInflater = LayoutInflater.from(context);
        mCoinName = coinName;
    }

    /**
     * The view shown as the first row; it leaves the layout it was in.
     */
    public void setHeadView(View view) {
        // A view can have only one parent, and RecyclerView refuses one still attached elsewhere,
        // so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // No notify call follows, so the header row appears only at the next full refresh, such as
        // setList.
        mHeadView = view;
    }

    public void setOnItemClickListener(OnItemClickListener<CoinBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<CoinBean> list) {
        mList = list != null ? list : new ArrayList<CoinBean>();
        notifyDataSetChanged();
    }

    private int headCount() {
        return mHeadView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headCount() + mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? HEAD : NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            // RecyclerView expects its own LayoutParams on item views, so the header gets full
            // width and content height.
            mHeadView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mHeadView) {
            };
        }
        return new Vh(mInflater.inflate(R.layout.item_coin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // Header holders have nothing to bind. Example: with a header, position 3 binds
        // mList.get(2) and reports index 2.
        if (vh instanceof Vh) {
            ((Vh) vh).setData(mList.get(position - headCount()), position - headCount());
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        private final TextView mCoin;
        private final TextView mMoney;

        Vh(View itemView) {
            super(itemView);
            mCoin = itemView.findViewById(R.id.coin);
            mMoney = itemView.findViewById(R.id.money);
        }

        void setData(final CoinBean bean, final int position) {
            mCoin.setText(bean.getCoin() + mCoinName);
            mMoney.setText("￥" + bean.getMoney());
            // A fresh listener at each bind captures this row's bean and index. The adapter's
            // listener is read only at tap time, so one set later still applies.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, position);
                    }
                }
            });
        }
    }
}
