/*
 * Fetches the list of live classes for one type, marks the class whose id matches checkedClassId
 * as checked, and posts the class the user taps on EventBus. init sets up a CommonRefreshView with
 * refresh and load-more both off. loadData then fetches the list once, on first load only, and
 * processData turns the response into beans. setCheckedClassId must be called before processData
 * runs for the check mark to show.
 */
package com.selbelor.live.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LiveClassBean;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.live.R;
import com.selbelor.live.adapter.LiveReadyClassAdapter;
import com.selbelor.live.http.LiveHttpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveChooseClassViewHolder extends AbsCommonViewHolder implements OnItemClickListener<LiveClassBean> {

    private CommonRefreshView mRefreshView;
    private LiveReadyClassAdapter mAdapter;
    private String type;
    /**
     * Starts as an empty string so the equals call in processData never runs on null.
     */
    private String checkedClassId="";

    public void setCheckedClassId(String checkedClassId) {
        // Appending "" stores a null argument as the text "null" rather than null, so the field is
        // never null.
        this.checkedClassId = checkedClassId+"";
    }

    public LiveChooseClassViewHolder(Context context, ViewGroup parentView ,String type) {
        super(context, parentView);
        this.type=type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_choose_class;
    }

    @Override
    public void init() {
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRefreshView.setLoadMoreEnable(false);
        mRefreshView.setRefreshEnable(false);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveClassBean>() {
            @Override
            public RefreshAdapter<LiveClassBean> getAdapter() {
                if (mAdapter == null) {
                    mAdapter = new LiveReadyClassAdapter(mContext);
                    mAdapter.setOnItemClickListener(LiveChooseClassViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // The page number p is not used; the whole list comes from one request for this
                // type.
                LiveHttpUtil.getLiveTypes(type,callback);
            }

            @Override
            public List<LiveClassBean> processData(String[] info) {
                // Uses only info[0], parses it as a JSON object and reads its "class" field as an
                // array; for example, {"class":[{"id":"3"}]} yields one bean with id "3".
                List<LiveClassBean> liveClassBeans=JSON.parseArray(JSON.parseObject(info[0]).getString("class"),LiveClassBean.class);
                for (LiveClassBean bean:liveClassBeans) {
                    // Every bean whose id equals checkedClassId gets checked, and with the default
                    // empty id none do.
                    if (checkedClassId.equals(bean.getId())){
                        bean.setChecked(true);
                    }
                }
                return liveClassBeans;
            }

            // Nothing extra happens after loading; load-more is turned off in init, so its
            // callbacks below are not expected to fire.
            @Override
            public void onRefreshSuccess(List<LiveClassBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<LiveClassBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        // isFirstLoadData keeps later calls from fetching again.
        if (isFirstLoadData() && mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void onItemClick(LiveClassBean bean, int position) {
        // Sets this holder's type on the bean so EventBus subscribers know which list the class
        // was chosen from.
        bean.setType(type);
        EventBus.getDefault().post(bean);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request tagged LIVE_TYPES before the base class tears down.
        LiveHttpUtil.cancel("LIVE_TYPES");
        super.onDestroy();
    }
}
