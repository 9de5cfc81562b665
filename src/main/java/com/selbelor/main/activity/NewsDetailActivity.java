/*
 * Shows one news item as a WebView page followed by a paged comment list, with a comment-count
 * label and a dialog for writing new comments. main() builds the header from a progress bar and
 * the WebView and loads the item's URL. When the page finishes, a spacer and the count label are
 * appended below it and refreshView.initData starts the comment paging, which runs through the
 * DataHelper's loadData and processData. replyNumValue, the shown comment count, is set from the
 * item, replaced by each page's list_count and lowered when a comment is deleted. Posting a
 * comment reloads the list on success, and EventBus events update the reply counts of single
 * items.
 */
package com.selbelor.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.adapter.LessonPJAdapter;
import com.selbelor.common.adapter.LessonSecondPjAdapter;
import com.selbelor.common.adapter.RefreshAdapter;
import com.selbelor.common.bean.LessonPJBean;
import com.selbelor.common.bean.UpdateSecondPjNumEvent;
import com.selbelor.common.custom.CommonRefreshView;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.interfaces.OnItemClickListener;
import com.selbelor.common.utils.DpUtil;
import com.selbelor.common.utils.L;
import com.selbelor.common.utils.StringUtil;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.main.R;
import com.selbelor.main.bean.NewsBean;
import com.selbelor.main.dialog.CommentEditDialog;
import com.selbelor.main.http.MainHttpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the item click listener and the delete listener of the comment adapter.
 */
public class NewsDetailActivity extends AbsActivity implements OnItemClickListener<LessonPJBean>, LessonSecondPjAdapter.OnDeleteSuccessListener {

    private WebView webView;
    private NewsBean detailBean;
    private TextView evalNum;
    private View publishPJ;
    private CommentEditDialog commentEditDialog;
    private CommonRefreshView refreshView;
    private LessonPJAdapter adapter;
    private Handler handler = new Handler();
    /**
     * The comment count shown in evalNum, shared by main(), processData and onDeleteSuccess.
     */
    private long replyNumValue=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void main() {
        setTitle("详情");


        EventBus.getDefault().register(this);
        // The item may be missing from the intent, so the label setup, the page load and the
        // comment request each check for null.
        detailBean = (NewsBean) getIntent().getSerializableExtra("data");
        publishPJ = findViewById(R.id.publishPJ);

        commentEditDialog = new CommentEditDialog(mContext);
        // Confirming the dialog sends its text to publishPj.
        commentEditDialog.setDialogViewListener(new CommentEditDialog.DialogViewListener() {

            @Override
            public void onListSureClick(View view, String content) {
                publishPj(content);

            }
        });
        publishPJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!commentEditDialog.isShowing()) {
                    commentEditDialog.show();
                }
            }
        });
        LinearLayout header = findViewById(R.id.headView);
        // An 8dp background-colored strip that separates the page from the comments; it is built
        // here but only added once the page has loaded.
        View space = new View(mContext);
        LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(8));
        space.setLayoutParams(spaceLp);
        space.setBackgroundColor(getResources().getColor(R.color.background));


        evalNum = new TextView(mContext);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        evalNum.setLayoutParams(textLp);
        evalNum.setPadding(DpUtil.dp2px(17), DpUtil.dp2px(12), DpUtil.dp2px(12), DpUtil.dp2px(15));
        evalNum.setTextColor(getResources().getColor(R.color.textColor));
        if(detailBean!=null) {
            // A numeric count is formatted with StringUtil.toWan3; when the value is not a number,
            // the raw string is shown, for example "评论（abc）".
            try {
                replyNumValue=Long.parseLong(detailBean.getComments());
                evalNum.setText("评论（" + StringUtil.toWan3(replyNumValue)+"）");
            }catch (Exception e){
                evalNum.setText(String.format("评论（%s）", detailBean.getComments()));
            }
        }

        // Inflated with no parent and added later with a height of 1dp at the top of the header.
        ProgressBar mProgressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.view_progressbar, null);
        mProgressBar.setProgress(0);
        webView = new WebView(mContext);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(params);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("H5-------->"+url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 评论标题只添加一次
                if (space.getParent() == null) {
                    header.addView(space);
                    header.addView(evalNum);
                }
                // initData runs each time a page finishes, including pages opened from links, so
                // the comment list is loaded again each time.
                refreshView.initData();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // From 90 percent on the bar is hidden for good; below that it shows the current
                // value, for example 45.
                if (newProgress >= 90) {
                    if (mProgressBar.getVisibility() == View.VISIBLE) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http content inside https pages; the setting exists only from Lollipop on,
            // hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //加载网页
        if (detailBean != null) {
            webView.loadUrl(detailBean.getUrl());
        }

        // The progress bar and WebView go first, so the spacer and count label added after loading
        // sit below the page.
        header.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(1)));
        header.addView(webView);
        adapter = new LessonPJAdapter(mContext, false, null, "news");
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-to-refresh is off, so the list is only filled by the initData calls after page load
        // and after a successful post.
        refreshView.setRefreshEnable(false);
        refreshView.getRecyclerView().setNestedScrollingEnabled(false);
        refreshView.setEmptyLayoutId(R.layout.view_no_data_space);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<LessonPJBean>() {
            @Override
            public RefreshAdapter<LessonPJBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Without an item no request is made and the callback is never called.
                if (detailBean != null) {
                    MainHttpUtil.getNewsComments(detailBean.getId(), p, callback);
                }
            }

            @Override
            public List<LessonPJBean> processData(String[] info) {
                // info[0] holds the page's "list" array and the total "list_count", so each loaded
                // page also refreshes the count label.
                JSONObject jsonObject = JSON.parseObject(info[0]);
                List<LessonPJBean> result = JSON.parseArray(jsonObject.getString("list"),LessonPJBean.class);

                try {
                    replyNumValue=Long.parseLong(jsonObject.getString("list_count"));
                    evalNum.setText("评论（" + StringUtil.toWan3(replyNumValue)+"）");
                }catch (Exception e){
                    evalNum.setText(String.format("评论（%s）", jsonObject.getString("list_count")));
                }
                return result;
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


    }

    @Override
    public void onItemClick(LessonPJBean bean, int position) {

        // Opens the detail screen for the tapped comment, passing the bean as "data".
        Intent intent = new Intent(mContext, PJDetailActivity.class);
        intent.putExtra("data", bean);
        mContext.startActivity(intent);
    }

    /**
     * 发布评论
     */
    private void publishPj(String content) {
        // Posts under type "news" with an empty fourth argument. The toast and the dialog clean-up
        // happen whatever the code, and only code 0 reloads the list.
        MainHttpUtil.commentNews("news", detailBean.getId(), content, "", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtil.show(msg);
                commentEditDialog.dismiss();
                if (commentEditDialog != null) {
                    commentEditDialog.clearContent();
                }

                if (code == 0) {
                    refreshView.initData();
                }
            }
        });
    }

    /**
     * Destroys the WebView and clears the field, so a second call does nothing.
     */
    public void release() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpdateSecondPjNumEvent(UpdateSecondPjNumEvent event) {
        // Events with an empty id are ignored; otherwise the adapter updates the matching item,
        // adding or removing a reply depending on isAdd.
        String firstId = event.getFirstId();
        if (!TextUtils.isEmpty(firstId) && adapter != null) {
            adapter.updateItem(firstId, event.isAdd());
        }
    }

    @Override
    protected void onDestroy() {
        release();
        // Removes every pending callback and message on the handler before the activity goes away.
        handler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDeleteSuccess(String id, int position) {
        // The count drops by one and never goes below zero, so 1 becomes 0 and 0 stays 0.
        replyNumValue--;
        if(replyNumValue<0){
            replyNumValue=0;
        }
        evalNum.setText("评论（" + StringUtil.toWan3(replyNumValue)+"）");
    }
}
