/*
 * Shows a paged finance news list inside a home tab and opens NewsDetailActivity for the tapped
 * item. init only wires the CommonRefreshView, the empty layout and the data helper, so nothing is
 * fetched until loadData runs. loadData starts loading only when isFirstLoadData reports true and
 * init has created the refresh view. Each page request passes the page number to getNewsList and
 * parses the list field of the first info element. Teardown cancels a tagged news request.
 */
package com.selbelor.main.views;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.main.R;
import com.selbelor.main.activity.NewsDetailActivity;
import com.selbelor.main.adapter.MainFinanceNewsAdapter;
import com.selbelor.main.bean.NewsBean;
import com.selbelor.main.http.MainHttpUtil;

import java.util.List;

/**
 * 财经资讯页面
 */

public class MainFinanceNewsViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<NewsBean> {

    private CommonRefreshView mRefreshView;
    private MainFinanceNewsAdapter mAdapter;

    public MainFinanceNewsViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_finance_news;
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<NewsBean>() {

            @Override
            public RefreshAdapter<NewsBean> getAdapter() {
                // The adapter is built lazily once and reused, with this holder receiving item
                // clicks.
                if (mAdapter == null) {
                    mAdapter = new MainFinanceNewsAdapter(mContext);
                    mAdapter.setOnItemClickListener(MainFinanceNewsViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Forwards the requested page number p unchanged.
                MainHttpUtil.getNewsList(p, callback);
            }

            @Override
            public List<NewsBean> processData(String[] info) {
                // Expects info[0] to be a JSON object whose list field holds the news items.
                return JSON.parseArray(JSON.parseObject(info[0]).getString("list"), NewsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<NewsBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<NewsBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        // The null check covers a call made before init has found the refresh view.
        if (isFirstLoadData() && mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void release() {
        super.release();
        MainHttpUtil.cancel("GET_NEWS_COMMENTS");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs after the base teardown, so the news request is cancelled on destroy as
        // well as on release.
        release();
    }


    @Override
    public void onItemClick(NewsBean bean, int position) {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        // The whole bean goes into the data extra, so NewsBean must be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("data", bean);
        mContext.startActivity(intent);
    }
}
