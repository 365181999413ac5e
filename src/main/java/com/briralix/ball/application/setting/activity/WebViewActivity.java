package com.briralix.ball.application.setting.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;

/**
 * Shows one web page by URL under a title bar. Without a title extra the page is taken to be the
 * user agreement and titled so. Links followed in the page stay in this view.
 */
public class WebViewActivity extends BaseTitleBarActivity {

    /**
     * Both are read as string extras. The title is optional and the URL is required.
     */
    private static final String EXTRA_URL = "com.briralix.ball.application.setting.activity.WebViewActivity.EXTRA_URL";
    private static final String EXTRA_TITLE = "com.briralix.ball.application.setting.activity.WebViewActivity.title";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title falls back to the user agreement title.
        if (StrUtils.isEmpty(title)) {
            title = getResources().getString(R.string.setting_protocol);
        }
        initTitleBar(R.drawable.img_back, title);

        mWebView = (WebView) findViewById(R.id.activity_about_us_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the screen closes; the title bar is already set and nothing is loaded.
        if (StrUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }
}
