/*
 * Plays one lesson's video and lets the user like it, comment on it, send gifts and share it. The
 * lesson arrives as a serialized intent extra, and main copies its URLs, title and like state into
 * the views before initPlay starts playback and the refresh view loads the first page of comments.
 * Like taps go to the server, and its reply sets the stored count, the stored flag and the icon
 * together; a published comment reloads the list from the first page. The activity registers with
 * EventBus in main and unregisters in onDestroy, so reply-count events posted elsewhere update
 * matching rows while it lives. Pause, resume and back are forwarded to the static Jzvd player
 * calls.
 */
package com.selbelor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.LessonPJAdapter;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LessonPJBean;
import com.selbelor.common.bean.UpdateSecondPjNumEvent;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.mob.MobCallback;
import com.selbelor.common.mob.MobShareUtil;
import com.selbelor.common.utils.ScreenDimenUtil;
import com.selbelor.common.utils.StatusBarUtil;
import com.selbelor.common.utils.StringUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.live.dialog.LiveShareDialogFragment;
import com.selbelor.main.R;
import com.selbelor.main.bean.LessonDetailBean;
import com.selbelor.main.dialog.CommentEditDialog;
import com.selbelor.main.dialog.LessonGiftDialog;
import com.selbelor.main.http.MainHttpUtil;
import com.selbelor.main.utils.MyJzvdStd;
import com.selbelor.video.http.VideoHttpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonDetailActivity extends AbsActivity implements
        OnItemClickListener<LessonPJBean>, LiveShareDialogFragment.ActionListener{
    /**
     * Holds the lesson; clickLike writes the new likes and is_like back into it, so the next
     * toggle counts from the updated value.
     */
    private LessonDetailBean detailBean;
    /**
     * Copied from the lesson in main before initPlay reads them; they stay null when no lesson was
     * passed.
     */
    private String videoUrl, thumbUrl;
    private TextView vTitle;
    private View publishPJ, gift;
    private CommentEditDialog commentEditDialog;
    private CommonRefreshView refreshView;
    private ImageView collect;
    private TextView collectNum;
    /**
     * Created lazily by the data helper's getAdapter, which is why the EventBus handler checks it
     * for null.
     */
    private LessonPJAdapter adapter;
    /**
     * Built on the first liked reply and reused for every later one.
     */
    private Animation likeAnimation;
    private LessonGiftDialog giftDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lesson_detail;
    }

    @Override
    protected void main() {
        // Pairs with the isRegistered check in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtil.setDarkMode(this);
        View statusBar = findViewById(R.id.statusBar);
        // Sizes the spacer view to the system status bar height so the content starts below it.
        ViewGroup.LayoutParams statusBarParams = statusBar.getLayoutParams();
        statusBarParams.height = ScreenDimenUtil.getInstance().getStatusBarHeight();
        statusBar.setLayoutParams(statusBarParams);
        // The lesson comes in the "data" extra and may be absent; every later use of detailBean
        // checks for null.
        detailBean = (LessonDetailBean) getIntent().getSerializableExtra("data");
        vTitle = findViewById(R.id.v_title);
        publishPJ = findViewById(R.id.publishPJ);
        collect = findViewById(R.id.collect);
        collectNum = findViewById(R.id.collectNum);
        gift = findViewById(R.id.gift);

        if (detailBean != null) {
            videoUrl = detailBean.getHref();
            thumbUrl = detailBean.getThumb();
            vTitle.setText(detailBean.getTitle());
            collectNum.setText(StringUtil.toWan3(detailBean.getLikes()));
            // A stored flag of "1" selects lb_pic_019, the same icon the like animation ends on;
            // any other value selects lb_pic_018.
            if ("1".equals(detailBean.getIs_like())) {
                collect.setImageResource(R.mipmap.lb_pic_019);
            } else {
                collect.setImageResource(R.mipmap.lb_pic_018);
            }
            // The gift dialog is built only when a lesson is present, so showGiftDialog does nothing
            // without one.
            giftDialog = new LessonGiftDialog();
            Bundle bundle = new Bundle();
            bundle.putString("id", detailBean.getId());
            giftDialog.setArguments(bundle);
            if ("6".equals(detailBean.getType())) {
                gift.setVisibility(View.VISIBLE);
            } else {
                gift.setVisibility(View.VISIBLE);
            }
        }
        // The tap opens the gift dialog only when canClick() allows it.
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    showGiftDialog();
                }
            }
        });
        // Must run after the lesson fields above are set, since it reads videoUrl and thumbUrl.
        initPlay();
        commentEditDialog = new CommentEditDialog(mContext);
        // Confirming in the comment dialog sends the typed text to publishPj.
        commentEditDialog.setDialogViewListener(new CommentEditDialog.DialogViewListener() {
            @Override
            public void onListSureClick(View view, String content) {
                publishPj(content);
            }
        });
        publishPJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps repeated taps from showing the dialog again.
                if (!commentEditDialog.isShowing()) {
                    commentEditDialog.show();
                }
            }
        });

        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LessonPJBean>() {

            @Override
            public RefreshAdapter<LessonPJBean> getAdapter() {
                // The adapter is created once, and this activity becomes its row listener, so row
                // taps reach onItemClick(LessonPJBean, int).
                if (adapter == null) {
                    adapter = new LessonPJAdapter(mContext, false,  null, "video");
                    adapter.setOnItemClickListener(LessonDetailActivity.this);
                }
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                if (detailBean != null) {
                    CommonHttpUtil.getVideoComments(detailBean.getId(), p, callback);
                }
            }

            @Override
            public List<LessonPJBean> processData(String[] info) {
                // The reply's first element is a JSON object whose "list" field holds the comment
                // array for this page.
                JSONObject obj = JSON.parseObject(info[0]);
                return JSON.parseArray(obj.getString("list"), LessonPJBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LessonPJBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<LessonPJBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // Starts the first load through the data helper above.
        refreshView.initData();
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLike();
            }
        });
    }

    private void initPlay() {
        ViewGroup videoParent = findViewById(R.id.videoParent);
        ViewGroup.LayoutParams params = videoParent.getLayoutParams();
        // Width comes from the application's display metrics, and the height is derived from it
        // below.
        int mScreenWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        params.width = mScreenWidth;
        // For example, a width of 1080 gives a height of 607, and a width of 720 gives 720 * 607 /
        // 1080 = 404.67, cast down to 404.
        params.height = (int) (mScreenWidth * 607f / 1080);//按比例适配
        videoParent.setLayoutParams(params);

        JZDataSource dataSource = new JZDataSource(videoUrl);
        dataSource.headerMap.put("1", "2");


        MyJzvdStd std = findViewById(R.id.jz_video);
        // Shows the lesson thumbnail in the player's thumbnail view before frames arrive.
        ImgLoader.displayNews(mContext, thumbUrl, std.thumbImageView);
        // The player's own back button goes through onBackPressed, so the same Jzvd back handling
        // applies.
        std.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without a lesson the title is empty; the title view is hidden on the next line either
        // way.
        std.setUp(videoUrl, detailBean == null ? "" : detailBean.getTitle());
        std.titleTextView.setVisibility(View.INVISIBLE);
        std.share.setVisibility(View.VISIBLE);
        std.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick()) {
                    clickShare();
                }
            }
        });
        // Playback starts as soon as the screen opens.
        std.startVideo();
    }

    private void clickShare() {
        if (detailBean != null) {
            LiveShareDialogFragment fragment = new LiveShareDialogFragment();
            // As the ActionListener, this activity receives the chosen share type in
            // onItemClick(int).
            fragment.setActionListener(this);
            fragment.show(getSupportFragmentManager(), "LiveShareDialogFragment");
        }
    }

    private void initLikeAnimtor() {
        // Scales from full size to 0.3 around the view's centre; with REVERSE and one repeat it
        // shrinks and grows back, 200 ms each way, 400 ms in all.
        likeAnimation = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        likeAnimation.setRepeatMode(Animation.REVERSE);//循环模式
        likeAnimation.setRepeatCount(1);
        likeAnimation.setDuration(200);
        likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (collect != null) {
                    collect.setImageResource(R.mipmap.lb_pic_019);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void clickLike() {
        if (detailBean != null) {
            // The server toggles the like, and its reply's is_like gives the new state; the
            // request carries mTag.
            VideoHttpUtil.setVideoLike(mTag, detailBean.getId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 && info != null && info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        int like = obj.getIntValue("is_like");
                        // Any value other than 0 or 1 counts as a refusal: msg is shown and
                        // nothing local changes.
                        if (like != 1 && like != 0) {
                            ToastUtil.show(msg);
                        } else {
                            if (detailBean != null) {
                                int like_num = 0;
                                try {
                                    // An unparsable stored count is treated as 0.
                                    like_num = Integer.parseInt(detailBean.getLikes());
                                } catch (Exception e) {
                                }
                                // Example: a stored "5" becomes 6 on like and 4 on unlike; a
                                // stored "1" or "0" becomes 0 on unlike, never negative.
                                if (1 == like) {
                                    like_num += 1;
                                } else {
                                    if (like_num - 1 <= 0) {
                                        like_num = 0;
                                    } else {
                                        like_num -= 1;
                                    }
                                }
                                // The count and flag are saved back as strings, the same form main
                                // reads them in.
                                detailBean.setLikes(like_num + "");
                                detailBean.setIs_like(like + "");
                                if (collectNum != null) {
                                    collectNum.setText(StringUtil.toWan3(like_num));
                                }
                            }
                            if (collect != null) {
                                if (like == 1) {
                                    // The animation runs only for a like; an unlike swaps the icon
                                    // at once.
                                    if (likeAnimation == null) {
                                        initLikeAnimtor();
                                    }
                                    if (likeAnimation != null) {
                                        collect.startAnimation(likeAnimation);
                                    }
                                } else {
                                    collect.setImageResource(R.mipmap.lb_pic_018);
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the current player when the screen returns to the foreground.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current player while the screen is in the background.
        Jzvd.goOnPlayOnPause();
    }

    /**
     * The player handles back first, for example to leave full screen; only when it does not
     * consume the event are all videos released and the screen closed.
     */
    @Override
    public void onBackPressed() {
        if (!Jzvd.backPress()) {
            JzvdStd.releaseAllVideos();
            super.onBackPressed();
        }
    }

    /**
     * Without a lesson the id sent is empty, and the server's refusal is shown like any other.
     */
    private void publishPj(String con) {
        // The comment is posted with type "video", the same type the adapter and the comment
        // detail screen use.
        MainHttpUtil.commentNews(
                "video", detailBean == null ? "" : detailBean.getId(),
                con, "",
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The server message is shown in both outcomes, and the dialog is closed
                        // and cleared; only code 0 reloads the list so the new comment appears.
                        ToastUtil.show(msg);
                        commentEditDialog.dismiss();
                        if (commentEditDialog != null) {
                            commentEditDialog.clearContent();
                        }
                        if (code == 0) {
                            refreshView.initData();
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(LessonPJBean bean, int position) {
        // Opens the comment's detail screen with the comment and the "video" comment type.
        Intent intent = new Intent(mContext, PJDetailActivity.class);
        intent.putExtra("data", bean);
        intent.putExtra("comment_type", "video");
        mContext.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpdateSecondPjNumEvent(UpdateSecondPjNumEvent e) {
        String firstId = e.getFirstId();
        if (!TextUtils.isEmpty(firstId) && adapter != null) {
            // Passes the parent comment id and the event's isAdd flag to the adapter.
            adapter.updateItem(firstId, e.isAdd());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Sets the gift list JSON in CommonAppConfig back to null and cancels requests tagged
        // "VIDEO_SEND_GIFT".
        CommonAppConfig.getInstance().setGiftListJson(null);
        MainHttpUtil.cancel("VIDEO_SEND_GIFT");
    }


    private void showGiftDialog() {
        // giftDialog exists only when a lesson was passed.
        if (giftDialog != null) {
            giftDialog.show(getSupportFragmentManager(), "LessonGiftDialog");
        }
    }

    @Override
    public void onItemClick(int type) {
        if ("link".equals(type)) {
            copyLink();
        } else {
            shareLive(type, null);
        }
    }
    private void copyLink() {
    }
    private MobShareUtil mMobShareUtil;
    /**
     * One MobShareUtil is created on the first share and reused for later shares.
     */
    public void shareLive(int type, MobCallback callback) {
            if (mMobShareUtil == null) {
                mMobShareUtil = new MobShareUtil(this);
            }
            mMobShareUtil.execute(type, callback);
    }
}
