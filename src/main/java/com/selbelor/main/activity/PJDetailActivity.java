/*
 * Shows one top-level comment passed in the intent under "data", lists its replies in a paged
 * refresh view, and lets the user post a new reply through an edit dialog. The reply count is kept
 * in two places, the numeric replyNumValue and the bean's replies string, and posting and adapter
 * deletions both update them so the header stays in step. After a successful post the list reloads
 * from the start and an UpdateSecondPjNumEvent carrying the comment id goes out on the default
 * EventBus.
 */
package com.selbelor.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.LessonSecondPjAdapter;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LessonPJBean;
import com.selbelor.common.bean.UpdateSecondPjNumEvent;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.glide.ImgLoader;
import com.selbelor.common.http.CommonHttpUtil;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.StringUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.dialog.CommentEditDialog;
import com.selbelor.main.http.MainHttpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看一级评论
 */
public class PJDetailActivity extends AbsActivity implements LessonSecondPjAdapter.OnDeleteSuccessListener {
    private ImageView userHead;
    private TextView userName;
    private TextView content;
    private TextView time;
    private TextView replyNum;
    private CommonRefreshView refreshView;
    /**
     * The parent comment; its id keys the adapter, the reply request, new replies and the posted
     * event, and its replies string is rewritten whenever the count changes.
     */
    private LessonPJBean pjBean;
    private LessonSecondPjAdapter adapter;
    private TextView publishPJ;
    private CommentEditDialog commentEditDialog;
    /**
     * Stays "news" unless the intent supplies a non-empty "comment_type"; it is passed to the
     * adapter, the reply request and the post request.
     */
    private String comment_type = "news";
    /**
     * Stays 0 if the replies string cannot be parsed as a long.
     */
    private long replyNumValue = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pjdetail;
    }

    @Override
    protected void main() {
        setTitle("评论");
        userHead = findViewById(R.id.userHead);
        userName = findViewById(R.id.userName);
        content = findViewById(R.id.content);
        time = findViewById(R.id.time);
        replyNum = findViewById(R.id.replyNum);
        refreshView = findViewById(R.id.refreshView);
        publishPJ = findViewById(R.id.publishPJ);
        pjBean = (LessonPJBean) getIntent().getSerializableExtra("data");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("comment_type"))) {
            comment_type = getIntent().getStringExtra("comment_type");
        }
        // Any exception while filling the header is swallowed, so the views not yet set stay as
        // laid out.
        try {
            ImgLoader.displayAvatar(mContext, pjBean.getAvatar(), userHead);
            userName.setText(pjBean.getUser_nicename());
            content.setText(pjBean.getContent());
            time.setText(pjBean.getCreate_time());
            try {
                // For example a replies string of "12345" is parsed and formatted with toWan3; a
                // non-numeric string is shown unchanged by the catch branch.
                replyNumValue = Long.parseLong(pjBean.getReplies());
                replyNum.setText(StringUtil.toWan3(replyNumValue));
            } catch (Exception exception) {
                replyNum.setText(String.format("%s", pjBean.getReplies()));
            }
        } catch (Exception ignored) {

        }
        // The dialog's confirm callback hands the typed text straight to publishFindPj.
        commentEditDialog = new CommentEditDialog(mContext);
        commentEditDialog.setDialogViewListener(
            new CommentEditDialog.DialogViewListener() {
                @Override
                public void onListSureClick(View dialogView, String content) {
                    publishFindPj(content);
                }
            });
        publishPJ.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentEditDialog != null) {
                        commentEditDialog.show();
                    }
                }
            });
        refreshView.setEmptyLayoutId(R.layout.view_no_data_default);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created once on first request and reports deletions back to this
        // activity; each page p is fetched for the parent id, and processData turns the response
        // into beans.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LessonPJBean>() {
            @Override
            public RefreshAdapter<LessonPJBean> getAdapter() {
                if (adapter == null) {
                    adapter = new LessonSecondPjAdapter(mContext, comment_type, pjBean.getId());
                    adapter.setListener(PJDetailActivity.this);
                }
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                CommonHttpUtil.getNewsCommentReplies(pjBean.getId(), comment_type, p, callback);
            }

            @Override
            public List<LessonPJBean> processData(String[] info) {
                // Reads the "list" array from the first info element, e.g. info[0] =
                // {"list":[...]} gives one bean per array entry.
                return JSON.parseArray(JSON.parseObject(info[0]).getString("list"), LessonPJBean.class);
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
        // Starts the first load; the same call after a successful post reloads the list.
        refreshView.initData();


    }

    private void publishFindPj(String content) {
        // The target id depends on the type: news_id for "news", videoid for anything else; the
        // parent comment id is passed so the reply attaches to it.
        MainHttpUtil.commentNews(comment_type, "news".equals(comment_type) ? pjBean.getNews_id() : pjBean.getVideoid(), content, pjBean.getId(),
            new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Reload, count update and event happen only for code 0 with a non-empty info
                    // array.
                    if (code == 0 && info != null && info.length > 0) {
                        refreshView.initData();
                        try {
                            // The new count comes from the bean string, not replyNumValue, e.g.
                            // "4" becomes 5 and is written back as "5"; if parsing fails the bean
                            // is left as it was.
                            replyNumValue = Long.parseLong(pjBean.getReplies()) + 1;
                            pjBean.setReplies("" + replyNumValue);
                            replyNum.setText(StringUtil.toWan3(replyNumValue));
                        } catch (Exception exception) {
                            replyNum.setText(String.format("%s", pjBean.getReplies()));

                        }
                        UpdateSecondPjNumEvent event =
                            new UpdateSecondPjNumEvent(pjBean.getId(), true);
                        EventBus.getDefault().post(event);
                    }
                    // The toast and the dialog reset run whatever the response code, so the typed
                    // text is cleared even after a failed post.
                    ToastUtil.show(msg);
                    if (commentEditDialog != null) {
                        commentEditDialog.clearContent();
                        commentEditDialog.dismiss();
                    }
                }
            });
    }

    @Override
    public void onDeleteSuccess(String id, int position) {
        // The stored string gets the value after the clamp, so it never holds "-1".
        replyNumValue--;
        if (replyNumValue < 0) {
            replyNumValue = 0;
        }
        pjBean.setReplies("" + replyNumValue);
        replyNum.setText(StringUtil.toWan3(replyNumValue));
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests under this tag so their callbacks do not reach the
        // destroyed screen.
        MainHttpUtil.cancel("GET_NEWS_COMMENT_REPLIES");
        super.onDestroy();
    }
}
