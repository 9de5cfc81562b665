/*
 * Shows the user's withdrawal records as a paged, refreshable list. CommonRefreshView drives the
 * loading: it takes the adapter from the DataHelper and calls loadData with a page number. It then
 * turns each response into beans through processData. initData starts the first load, with
 * view_no_data_default set as the empty layout.
 */
package com.selbelor.main.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.main.R;
import com.selbelor.main.adapter.WithdrawHistoryAdapter;
import com.selbelor.main.bean.WithdrawHistoryBean;
import com.selbelor.main.http.MainHttpUtil;

import java.util.List;

/**
 * 提现记录
 */

public class WithdrawHistoryActivity extends AbsActivity {

    private CommonRefreshView refreshView;
    private WithdrawHistoryAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_history;
    }

    @Override
    protected void main() {
        setTitle("提现记录");
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<WithdrawHistoryBean>() {
            @Override
            public RefreshAdapter<WithdrawHistoryBean> getAdapter() {
                // The adapter is created on the first request and the same instance is returned on
                // later calls.
                if (mAdapter == null) {
                    mAdapter = new WithdrawHistoryAdapter(mContext);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number chosen by the refresh view is passed straight to the history
                // request.
                MainHttpUtil.getWithdrawHistory(p, callback);
            }

            @Override
            public List<WithdrawHistoryBean> processData(String[] info) {
                // Expects info to hold at least one element: the first is a JSON object whose
                // "list" field is the array of records.
                JSONObject obj = JSON.parseObject(info[0]);
                return JSON.parseArray(obj.getString("list"), WithdrawHistoryBean.class);
            }

            @Override
            public void onRefreshSuccess(List<WithdrawHistoryBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<WithdrawHistoryBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        refreshView.initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests made under the WITHDRAW_HISTORY tag when the screen is
        // destroyed.
        MainHttpUtil.cancel("WITHDRAW_HISTORY");
    }
}
