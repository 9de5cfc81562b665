/*
 * Opens a web page under the title bar. forward puts the url and title into intent extras, and can
 * first append the user's uid and token to the query. main then reads both extras back, shows the
 * title and loads the url in a WebView with JavaScript on. A plain WebViewClient keeps followed
 * links inside the view.
 */
package com.selbelor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selbelor.common.CommonAppConfig;
import com.selbelor.common.R;

/**
 * Shows a page under a title bar; links open in the same view.
 */
@Route(path = "/common/WebViewActivity")
public class WebViewActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void main() {
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static void forward(Context context, String url, String title) {
        // The two-argument form always appends uid and token.
        forward(context, url, true, title);
    }

    /**
     * With addToken the user's uid and token are appended to the url's query.
     */
    public static void forward(Context context, String url, boolean addToken, String title) {
        // A null or empty url is passed on unchanged.
        if (addToken && !TextUtils.isEmpty(url)) {
            CommonAppConfig config = CommonAppConfig.getInstance();
            // The separator depends on whether the url already has a query. "a.html" becomes
            // "a.html?uid=…&token=…", while "a.html?x=1" becomes "a.html?x=1&uid=…&token=…".
            url += (url.contains("?") ? "&" : "?") + "uid=" + config.getUid() + "&token=" + config.getToken();
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
