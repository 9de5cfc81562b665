/*
 * Shows a refreshable list of help entries and opens the tapped entry's url in a web view titled
 * "详情". init wires a CommonRefreshView with an empty-state layout, a vertical linear list and a
 * data helper. The data helper lazily builds the adapter, requests the document list and parses
 * its items. init then starts the first load at once. onDestroy cancels the pending list request
 * before the base teardown.
 */
package com.selbelor.main.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.activity.WebViewActivity;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.HelpCenterBean;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.main.R;
import com.selbelor.main.adapter.HelpCenterAdapter;

import java.util.List;

public class HelpCenterViewHolder extends AbsMainViewHolder implements OnItemClickListener<HelpCenterBean> {

    private String mType = "";

    public HelpCenterViewHolder(Context context, ViewGroup parentView,String type) {
        super(context, parentView);
        mType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_help_center;
    }

    private CommonRefreshView mRefreshView;
    private HelpCenterAdapter mAdapter;

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<HelpCenterBean>() {
            @Override
            public RefreshAdapter<HelpCenterBean> getAdapter() {
                // The adapter is created on the first request and reused afterwards, with this
                // holder as its click listener.
                if (mAdapter == null) {
                    mAdapter = new HelpCenterAdapter(mContext);
                    mAdapter.setOnItemClickListener(HelpCenterViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The reply goes to the callback supplied by the refresh view.
                CommonHttpUtil.getDocumentList("4",true,callback);
            }

            @Override
            public List<HelpCenterBean> processData(String[] info) {
                // Expects info[0] to be a JSON object whose list field holds the entries; e.g.
                // {"list":[{...}]} yields one HelpCenterBean.
                return JSON.parseArray(JSON.parseObject(info[0]).getString("list"), HelpCenterBean.class);
            }

            @Override
            public void onRefreshSuccess(List<HelpCenterBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<HelpCenterBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // Loads as soon as init runs, unlike MainFinanceNewsViewHolder, which waits for a loadData
        // call.
        mRefreshView.initData();
    }


    @Override
    public void onItemClick(HelpCenterBean bean, int position) {
        WebViewActivity.forward(mContext,bean.getUrl(),"详情");
    }

    @Override
    public void onDestroy() {
        CommonHttpUtil.cancel("GET_DOCUMENT_LIST");
        super.onDestroy();
    }
}
