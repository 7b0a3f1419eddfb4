/*
 * Shows one web page under a title bar, and hands every link the page follows to
 * AppUtils.handleJumpUrl before the WebView may load it.
 */
package com.ralbenix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.util.AppUtils;

/**
 * Web page screen opened by AppUtils.openUrl: loads the "AnnURL" extra and shows the "Title"
 * extra. A link carrying a jump marker opens its screen instead of loading.
 */
public class AnnouncementActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getIntent().getStringExtra("Title"));

        webView = (WebView) findViewById(R.id.webview);
        AppUtils.enableWebCache(this, webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself; false lets it load
                // in this view.
                return AppUtils.handleJumpUrl(AnnouncementActivity.this, url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds the WebView in it, and loadUrl
        // needs the webView that initViews assigns.
        setContentView(R.layout.activity_announcement);
        initViews();
        webView.loadUrl(getIntent().getStringExtra("AnnURL"));
    }
}
