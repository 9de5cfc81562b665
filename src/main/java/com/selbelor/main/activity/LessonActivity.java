/*
 * Lists lessons page by page in a CommonRefreshView and opens a tapped lesson's detail screen,
 * buying it first when the server marks it as paid. Pages come from VideoHttpUtil.getHomeVideoList
 * with the type and class_id extras, and each answer's info[0] holds the lessons under "list". A
 * tap asks getVideoDetail. Code 0 opens LessonDetailActivity with the parsed detail. Code 701 asks
 * the user to pay the fee and, once buyVideo succeeds, opens the detail the same way. onDestroy
 * cancels the three request tags this screen uses.
 */
package com.selbelor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.adapter.MainHomeLessonAdapter;
import com.selbelor.main.bean.LessonBean;
import com.selbelor.main.bean.LessonDetailBean;
import com.selbelor.main.http.MainHttpUtil;
import com.selbelor.video.http.VideoHttpUtil;

import java.util.List;

/**
 * 课程列表: the lessons of the "type" and "class_id" extras; a lesson opens as on the home page.
 */
public class LessonActivity extends AbsActivity implements OnItemClickListener<LessonBean> {

    private CommonRefreshView mRefreshView;
    private MainHomeLessonAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson;
    }

    @Override
    protected void main() {
        setTitle(getString(R.string.lesson_title));
        final String type = getIntent().getStringExtra("type");
        final String classId = getIntent().getStringExtra("class_id");
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MainHomeLessonAdapter(mContext, false, null);
        mAdapter.setOnItemClickListener(this);
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        // The refresh callbacks are left empty: loading, parsing and filling the adapter go
        // through getAdapter, loadData and processData alone.
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LessonBean>() {
            @Override
            public RefreshAdapter<LessonBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by CommonRefreshView; type and classId are read
                // once in main and stay fixed for this screen.
                VideoHttpUtil.getHomeVideoList(p, type, classId, "no", callback);
            }

            @Override
            public List<LessonBean> processData(String[] info) {
                // Parses info[0] as an object, then its "list" field as an array of LessonBean.
                return JSON.parseArray(JSON.parseObject(info[0]).getString("list"), LessonBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LessonBean> list, int count) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<LessonBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        mRefreshView.initData();
    }

    @Override
    public void onItemClick(LessonBean bean, int position) {
        MainHttpUtil.getVideoDetail(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The info.length checks keep an empty info array from reaching info[0]; a 0 or
                // 701 answer with no data falls through to the toast.
                if (code == 0 && info.length > 0) {
                    forwardDetail(info[0]);
                } else if (code == 701 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    final String videoId = obj.getString("video_id");
                    final String fee = obj.getString("fee");
                    // The prompt is built from the fee the server returned and the app's coin
                    // name.
                    String str = "本视频为收费视频，需要支付" + fee + CommonAppConfig.getInstance().getCoinName();
                    DialogUitl.showSimpleDialog(mContext, str, new DialogUitl.SimpleCallback() {
                        @Override
                        public void onConfirmClick(Dialog dialog, String content) {
                            // videoId and fee come from the 701 answer, not from the tapped bean,
                            // so the purchase uses the values the server quoted.
                            buyVideo(videoId, fee);
                        }
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void buyVideo(String videoId, String fee) {
        MainHttpUtil.buyVideo(videoId, fee, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The message is shown whatever the result; only a success with data opens the
                // detail.
                if (code == 0 && info.length > 0) {
                    forwardDetail(info[0]);
                }
                ToastUtil.show(msg);
            }
        });
    }

    private void forwardDetail(String json) {
        Intent intent = new Intent(mContext, LessonDetailActivity.class);
        // The whole detail object travels as the "data" extra, so LessonDetailBean has to be a
        // type this putExtra accepts.
        intent.putExtra("data", JSON.parseObject(json, LessonDetailBean.class));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        MainHttpUtil.cancel("GET_VIDEO_DETAIL");
        MainHttpUtil.cancel("BUY_VIDEO");
        VideoHttpUtil.cancel("GET_HOME_VIDEO_LIST");
        super.onDestroy();
    }
}
