/*
 * Builds the home "learn" tab: a refreshable list of lessons with a header of live rooms above it.
 * Each first-page lesson load also requests the live list. The header stays collapsed at zero
 * height until a successful live reply expands it and decides whether the live grid is shown.
 * Tapping a lesson fetches its detail and opens the detail screen; on code 701 it offers a
 * purchase instead and opens the detail once bought. The detail and purchase requests share one
 * loading dialog, and release cancels the pending requests by tag.
 */
package com.selbelor.main.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.DialogUitl;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.live.bean.LiveBean;
import com.selbelor.main.R;
import com.selbelor.main.activity.LessonActivity;
import com.selbelor.main.activity.LessonDetailActivity;
import com.selbelor.main.activity.LiveClassActivity;
import com.selbelor.main.adapter.MainHomeFollowAdapter;
import com.selbelor.main.adapter.MainHomeLessonAdapter;
import com.selbelor.main.bean.LessonBean;
import com.selbelor.main.bean.LessonDetailBean;
import com.selbelor.main.http.MainHttpUtil;
import com.selbelor.video.http.VideoHttpUtil;

import java.util.List;

/**
 * 主页 学习
 */

public class MainHomeLearnViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<LessonBean> {

    /**
     * Owns paging, the empty layout and the lesson adapter; it stays null until init runs, which
     * is why loadData checks it.
     */
    private CommonRefreshView mRefreshView;
    private MainHomeLessonAdapter lessonAdapter;
    private RecyclerView liveRecycler;
    private MainHomeFollowAdapter liveAdapter;
    private View moreLive;
    private View moreLesson;
    /**
     * Created once in init and shared by showLoading and dismissLoading, so a second show while it
     * is visible is skipped rather than stacked.
     */
    private Dialog loadingDialog;

    public MainHomeLearnViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_learn;
    }


    @Override
    public void init() {
        loadingDialog = DialogUitl.loadingDialog(mContext);
        mRefreshView = (CommonRefreshView) findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        lessonAdapter = new MainHomeLessonAdapter(mContext);
        lessonAdapter.setOnItemClickListener(this);
        mRefreshView.setRecyclerViewAdapter(lessonAdapter);
        mRefreshView.setLoadMoreEnable(true);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LessonBean>() {
            @Override
            public RefreshAdapter<LessonBean> getAdapter() {
                return lessonAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Requests page p of the lesson list; the other arguments are passed unchanged on
                // every page.
                VideoHttpUtil.getHomeVideoList(p, "4", "0", "yes", callback);
                // Only the first page reloads the live rooms, so loading further lesson pages does
                // not refetch the header.
                if (p == 1) {
                    getLives();
                }
            }

            @Override
            public List<LessonBean> processData(String[] info) {
                // The lessons are read from the "list" field of the first info element.
                JSONObject obj = JSON.parseObject(info[0]);
                return JSON.parseArray(obj.getString("list"), LessonBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LessonBean> list, int i) {
                // Marks the list as having no further pages after every refresh, whether it
                // succeeded or failed.
                mRefreshView.setNoMoreData();
            }

            @Override
            public void onRefreshFailure() {
                mRefreshView.setNoMoreData();
            }

            @Override
            public void onLoadMoreSuccess(List<LessonBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        //设置头布局
        View headView = lessonAdapter.getHeadView();
        // The header starts hidden at zero height so no empty gap shows before getLives decides
        // what it contains.
        if (headView != null) {
            headView.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = headView.getLayoutParams();
            lp.height = 0;
            headView.setLayoutParams(lp);
            //直播列表
            liveRecycler = headView.findViewById(R.id.liveRecycler);
            // Live rooms are laid out two per row in a vertical grid nested inside the header.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            liveRecycler.setLayoutManager(gridLayoutManager);
            liveAdapter = new MainHomeFollowAdapter(mContext, false, null);
            liveRecycler.setAdapter(liveAdapter);
            liveAdapter.setOnItemClickListener(new OnItemClickListener<LiveBean>() {
                @Override
                public void onItemClick(LiveBean bean, int position) {
                    // Clicks on a live room are handed to the inherited watchLive together with
                    // this tab's tag and the clicked position.
                    watchLive(bean, "liveHomeLearn",position);
                }
            });
            moreLive = headView.findViewById(R.id.moreLive);
            moreLesson = headView.findViewById(R.id.moreLesson);
            moreLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the live class list with type "3", the same type value getLives
                    // requests.
                    LiveClassActivity.forward(mContext,"3","","");
                }
            });
            moreLesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LessonActivity.class);
                    // Type "4" is the same value the lesson list requests; the empty class_id is
                    // passed as is.
                    intent.putExtra("type", "4");
                    intent.putExtra("class_id", "");
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取直播
     */
    private void getLives() {
        // Requests page 1 of live rooms. Only code 0 with a non-empty info changes the header; any
        // other reply leaves it as it was, which is still collapsed on the first load.
        MainHttpUtil.getLives("3", "0", 1, "yes", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    List<LiveBean> liveBeans = JSON.parseArray(obj.getString("list"), LiveBean.class);
                    if (liveBeans != null) {
                        liveAdapter.refreshData(liveBeans);
                        // Example: a reply whose "list" is an empty array parses to an empty list,
                        // so the count is 0 and the else branch shows the header with only the
                        // live title and grid hidden.
                        if (liveAdapter.getItemCount() > 0) {
                            lessonAdapter.getHeadView().setVisibility(View.VISIBLE);
                            lessonAdapter.getHeadView().findViewById(R.id.liveHeader).setVisibility(View.VISIBLE);
                            liveRecycler.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams lp = lessonAdapter.getHeadView().getLayoutParams();
                            // WRAP_CONTENT restores the height that init set to 0, so the header
                            // takes up space again.
                            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                            lessonAdapter.getHeadView().setLayoutParams(lp);
                        } else {
                            //隐藏直播列表
                            lessonAdapter.getHeadView().setVisibility(View.VISIBLE);
                            lessonAdapter.getHeadView().findViewById(R.id.liveHeader).setVisibility(View.GONE);
                            liveRecycler.setVisibility(View.GONE);
                            ViewGroup.LayoutParams lp = lessonAdapter.getHeadView().getLayoutParams();
                            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                            lessonAdapter.getHeadView().setLayoutParams(lp);
                        }
                    } else {
                        //隐藏直播列表
                        lessonAdapter.getHeadView().setVisibility(View.VISIBLE);
                        lessonAdapter.getHeadView().findViewById(R.id.liveHeader).setVisibility(View.GONE);
                        liveRecycler.setVisibility(View.GONE);
                        ViewGroup.LayoutParams lp = lessonAdapter.getHeadView().getLayoutParams();
                        lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                        lessonAdapter.getHeadView().setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog before the detail request; onFinish dismisses it after success and
     * error replies alike.
     */
    @Override
    public void onItemClick(LessonBean bean, int position) {
        showLoading();
        MainHttpUtil.getVideoDetail(bean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    // On code 0, info[0] becomes the detail bean passed under "data". Putting it
                    // into the Intent requires the bean to be Parcelable or Serializable.
                    LessonDetailBean detailBean = JSON.parseObject(info[0], LessonDetailBean.class);
                    if (detailBean != null) {
                        Intent intent = new Intent(mContext, LessonDetailActivity.class);
                        intent.putExtra("data", detailBean);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show(msg);
                    }
                } else if (code == 701 && info != null && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    if (obj != null && obj.size() > 0) {
                        String v_id = obj.getString("video_id");
                        String fee = obj.getString("fee");
                        // Example: fee "10" gives a prompt ending in "10" directly followed by the
                        // configured coin name, with no space between them.
                        String str = "本视频为收费视频，需要支付" + fee + CommonAppConfig.getInstance().getCoinName();
                        forwardPayVideo(v_id, fee, str);
                    } else {
                        ToastUtil.show(msg);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    /**
     * Only the confirm button triggers the purchase; dismissing the dialog leaves the lesson
     * unopened.
     */
    private void forwardPayVideo(String v_id, String fee, String str) {

        DialogUitl.showSimpleDialog(mContext, str, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                buyVideo(v_id, fee);
            }
        });
    }

    /**
     * Reuses the shared loading dialog, which onFinish closes. A successful purchase opens the
     * returned detail, and the server message is toasted in every case, success included.
     */
    private void buyVideo(String v_id, String fee) {
        showLoading();
        MainHttpUtil.buyVideo(v_id, fee, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null && info.length > 0) {
                    LessonDetailBean detailBean = JSON.parseObject(info[0], LessonDetailBean.class);
                    if (detailBean != null) {
                        Intent intent = new Intent(mContext, LessonDetailActivity.class);
                        intent.putExtra("data", detailBean);
                        mContext.startActivity(intent);
                    }
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    /**
     * Does nothing if init has not run yet; otherwise the refresh container starts its own data
     * load.
     */
    @Override
    public void loadData() {
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
    }

    @Override
    public void release() {
        super.release();
        // Cancels any outstanding requests made under these tags, so their callbacks no longer
        // update this view.
        VideoHttpUtil.cancel("GET_HOME_VIDEO_LIST");
        MainHttpUtil.cancel("GET_LIVES");
        MainHttpUtil.cancel("GET_VIDEO_DETAIL");
        MainHttpUtil.cancel("BUY_VIDEO");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also closes the loading dialog if it is still showing when the view is destroyed.
        release();
        dismissLoading();
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
