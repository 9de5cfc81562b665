/*
 * Shows the classes of one live type in a picker above a two-column grid of lives for the checked
 * class, and opens a tapped live through CheckLivePresenter. LiveChooseClassViewHolder loads the
 * classes. A pick arrives here as a LiveClassBean on the EventBus, which swaps mClassId and
 * reloads the grid. The grid pages through MainHttpUtil.getLives with mType and the current
 * mClassId. Bus registration happens at the end of main and is undone first in onDestroy, along
 * with the lives request, the picker and the presenter.
 */
package com.selbelor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LiveClassBean;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.live.views.LiveChooseClassViewHolder;
import com.selbelor.main.R;
import com.selbelor.main.adapter.MainHomeFollowAdapter;
import com.selbelor.main.http.MainHttpUtil;
import com.selbelor.main.presenter.CheckLivePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 直播分类: the classes of a type beside the lives of the chosen class; a live opens through
 * CheckLivePresenter.
 */
public class LiveClassActivity extends AbsActivity implements OnItemClickListener<LiveBean> {

    /**
     * Starts the screen with the type, the class to check first and the title; a null or empty
     * name falls back to the generic class title.
     */
    public static void forward(Context context, String type, String classId, String name) {
        Intent intent = new Intent(context, LiveClassActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("classId", classId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private String mType;
    /**
     * The class whose lives are listed; it starts from the "classId" extra and changes on each
     * class event for this type.
     */
    private String mClassId;
    private CommonRefreshView mRefreshView;
    private MainHomeFollowAdapter mAdapter;
    private LiveChooseClassViewHolder mClassViewHolder;
    private CheckLivePresenter mCheckLivePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_class;
    }

    @Override
    protected void main() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mClassId = intent.getStringExtra("classId");
        String name = intent.getStringExtra("name");
        setTitle(TextUtils.isEmpty(name) ? WordUtil.getString(R.string.live_class) : name);
        // The picker gets the type and the starting class to mark as checked; addToParent puts its
        // view into classContainer before it loads.
        mClassViewHolder = new LiveChooseClassViewHolder(mContext, findViewById(R.id.classContainer), mType);
        mClassViewHolder.setCheckedClassId(mClassId);
        mClassViewHolder.addToParent();
        mClassViewHolder.loadData();
        mRefreshView = findViewById(R.id.liveRefreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveBean>() {
            @Override
            public RefreshAdapter<LiveBean> getAdapter() {
                // Created on the first request and then kept, so every call returns the same
                // adapter with this screen as click listener.
                if (mAdapter == null) {
                    mAdapter = new MainHomeFollowAdapter(mContext, false, null);
                    mAdapter.setOnItemClickListener(LiveClassActivity.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // mClassId is read for every page, so after a class event both the refresh and
                // later pages use the new class.
                MainHttpUtil.getLives(mType, mClassId, p, "no", callback);
            }

            @Override
            public List<LiveBean> processData(String[] info) {
                return JSON.parseArray(JSON.parseObject(info[0]).getString("list"), LiveBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LiveBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<LiveBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        mRefreshView.initData();
        EventBus.getDefault().register(this);
    }

    /**
     * The class picked in LiveChooseClassViewHolder: its lives replace the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveClassEvent(LiveClassBean bean) {
        // Events whose type differs from mType are ignored, and a null mType ignores every event.
        if (mType != null && mType.equals(bean.getType())) {
            mClassId = bean.getId();
            setTitle(bean.getName());
            mRefreshView.initData();
        }
    }

    @Override
    public void onItemClick(LiveBean bean, int position) {
        // The presenter is created on the first tap only and reused afterwards; it receives the
        // live, the "liveClass" tag and the tapped position.
        if (mCheckLivePresenter == null) {
            mCheckLivePresenter = new CheckLivePresenter(mContext);
        }
        mCheckLivePresenter.watchLive(bean, "liveClass", position);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops a late class event from calling initData while the screen is
        // being torn down.
        EventBus.getDefault().unregister(this);
        MainHttpUtil.cancel("GET_LIVES");
        mClassViewHolder.onDestroy();
        if (mCheckLivePresenter != null) {
            mCheckLivePresenter.cancel();
        }
        super.onDestroy();
    }
}
