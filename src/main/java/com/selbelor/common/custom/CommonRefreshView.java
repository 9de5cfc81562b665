/*
 * Runs a paged list. A DataHelper supplies the adapter, requests pages and turns each answer into
 * items, and two fixed callbacks apply the results. A refresh, from initData or a swipe, asks for
 * page 1, replaces the list and toggles the empty layout. Scrolling down to the bottom asks for
 * mPage + 1 and appends it, while mLoadingMore allows one such request at a time and mNoMoreData
 * blocks further ones until the next refresh. initData does nothing until setDataHelper has been
 * called.
 */
package com.selbelor.common.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selbelor.common.R;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView inside a SwipeRefreshLayout that loads pages through a DataHelper: page 1 on
 * initData or pull-to-refresh, the next page when scrolled to the bottom. An empty list shows the
 * empty layout over it.
 */
public class CommonRefreshView extends FrameLayout {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyContainer;
    private DataHelper mDataHelper;
    private boolean mLoadMoreEnable = true;
    private boolean mNoMoreData;
    private boolean mLoadingMore;
    /**
     * The last page shown. Every successful refresh sets it back to 1, and it rises only when a
     * load-more page holds items.
     */
    private int mPage = 1;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRefreshLayout.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRefreshLayout.setColorSchemeResources(R.color.global);
        addView(mRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(GONE);
        // The empty container is added after the refresh layout, so it draws on top of the list
        // when visible.
        addView(mEmptyContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and canScrollVertically(1) being false means the
                // list has reached its bottom.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * In a scrolling parent (unspecified height) the view takes the full height of its list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Measuring the list with the unspecified spec makes it report its full content
            // height. That height then becomes an exact spec for this frame and its children.
            mRecyclerView.measure(widthMeasureSpec, heightMeasureSpec);
            int h = mRecyclerView.getMeasuredHeight();
            if (mEmptyContainer.getVisibility() == VISIBLE) {
                mEmptyContainer.measure(widthMeasureSpec, heightMeasureSpec);
                h = Math.max(h, mEmptyContainer.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setRecyclerViewAdapter(RefreshAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setEmptyLayoutId(int layoutId) {
        mEmptyContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mEmptyContainer, true);
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /**
     * Stops load-more until the next refresh.
     */
    public void setNoMoreData() {
        mNoMoreData = true;
    }

    /**
     * Attaches the helper's adapter unless one was set already.
     */
    public <T> void setDataHelper(DataHelper<T> dataHelper) {
        mDataHelper = dataHelper;
        if (mRecyclerView.getAdapter() == null) {
            // The result callbacks write to mDataHelper.getAdapter() whether or not that adapter
            // is the one attached here.
            mRecyclerView.setAdapter(dataHelper.getAdapter());
        }
    }

    /**
     * Loads page 1 and replaces the list.
     */
    public void initData() {
        if (mDataHelper == null) {
            return;
        }
        // Only the end-of-list flag is reset here. mPage goes back to 1 only when the refresh
        // succeeds, so a failed refresh leaves paging where it was.
        mNoMoreData = false;
        mDataHelper.loadData(1, mRefreshCallback);
    }

    private void loadMore() {
        // Load-more is skipped while a swipe refresh runs, so a page-2 answer cannot be appended
        // to a list that page 1 is about to replace.
        if (mDataHelper == null || !mLoadMoreEnable || mNoMoreData || mLoadingMore || mRefreshLayout.isRefreshing()) {
            return;
        }
        mLoadingMore = true;
        // Requests the page after the last one shown: with mPage at 3 this asks for page 4. mPage
        // becomes 4 only once that page arrives with items.
        mDataHelper.loadData(mPage + 1, mLoadMoreCallback);
    }

    /**
     * The helper's items of an answer; null counts as none.
     */
    private List processData(String[] info) {
        List list = mDataHelper.processData(info);
        // Turning null into an empty list lets both callbacks call size() and refreshData without
        // null checks.
        return list != null ? list : new ArrayList();
    }

    private HttpCallback mRefreshCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                List list = processData(info);
                mPage = 1;
                RefreshAdapter adapter = mDataHelper.getAdapter();
                adapter.refreshData(list);
                // Uses the adapter's count rather than list.size(), so a subclass that counts a
                // header in getItemCount keeps the empty layout hidden.
                mEmptyContainer.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
                mDataHelper.onRefreshSuccess(list, list.size());
            } else {
                // On a non-zero code the server's message is shown, and the list and mPage stay
                // unchanged.
                ToastUtil.show(msg);
                mDataHelper.onRefreshFailure();
            }
        }

        @Override
        public void onError() {
            mDataHelper.onRefreshFailure();
        }

        @Override
        public void onFinish() {
            mRefreshLayout.setRefreshing(false);
        }
    };

    private HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                List list = processData(info);
                // An empty page means the end of the list.
                if (list.size() > 0) {
                    mPage++;
                    mDataHelper.getAdapter().insertList(list);
                } else {
                    mNoMoreData = true;
                }
                // Also reached for an empty page, with a count of 0.
                mDataHelper.onLoadMoreSuccess(list, list.size());
            } else {
                ToastUtil.show(msg);
                mDataHelper.onLoadMoreFailure();
            }
        }

        @Override
        public void onError() {
            mDataHelper.onLoadMoreFailure();
        }

        @Override
        public void onFinish() {
            // Only this callback clears the flag, so load-more stays blocked until the request
            // reports it has finished.
            mLoadingMore = false;
        }
    };

    public interface DataHelper<T> {
        RefreshAdapter<T> getAdapter();

        /**
         * Requests page p (from 1) and answers through callback.
         */
        void loadData(int p, HttpCallback callback);

        /**
         * Turns the answer's info strings into items. It may return null, which counts as an empty
         * page.
         */
        List<T> processData(String[] info);

        /**
         * listCount equals list.size(), and list is the same object the adapter now holds.
         */
        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }
}
