/*
 * Binds withdrawal records from the inherited mList, one record per row with no header. Each bind
 * sets every field of the row. The icon comes from MainIconUtil for the record's account type, and
 * the status label is chosen from the record's status string.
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
import com.selbelor.main.R;
import com.selbelor.main.bean.WithdrawHistoryBean;
import com.selbelor.main.utils.MainIconUtil;

/**
 * 提现记录: the account type's icon, the account, the time, the money and the state.
 */
public class WithdrawHistoryAdapter extends RefreshAdapter<WithdrawHistoryBean> {

    public WithdrawHistoryAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_withdraw_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position));
    }

    class Vh extends RecyclerView.ViewHolder {
        private final ImageView mIcon;
        private final TextView mAccount;
        private final TextView mTime;
        private final TextView mMoney;
        private final TextView mStatus;

        Vh(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mAccount = itemView.findViewById(R.id.account);
            mTime = itemView.findViewById(R.id.time);
            mMoney = itemView.findViewById(R.id.money);
            mStatus = itemView.findViewById(R.id.status);
        }

        void setData(WithdrawHistoryBean bean) {
            // A return of 0 means no icon for that type. The image is then cleared so a recycled
            // row does not keep the previous record's icon.
            int icon = MainIconUtil.getCashTypeIcon(bean.getType());
            if (icon != 0) {
                mIcon.setImageResource(icon);
            } else {
                mIcon.setImageDrawable(null);
            }
            mAccount.setText(bean.getAccount());
            mTime.setText(bean.getAddtime());
            // The money string is shown as received, only prefixed with ￥, with no number
            // formatting.
            mMoney.setText("￥" + bean.getMoney());
            // Status "1" and "2" have their own strings, and any other value, null included, falls
            // to withdraw_status_0. equals is called on the literal, so a null status cannot
            // throw.
            if ("1".equals(bean.getStatus())) {
                mStatus.setText(R.string.withdraw_status_1);
            } else if ("2".equals(bean.getStatus())) {
                mStatus.setText(R.string.withdraw_status_2);
            } else {
                mStatus.setText(R.string.withdraw_status_0);
            }
        }
    }
}
