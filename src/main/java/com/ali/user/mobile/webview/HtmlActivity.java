/*
 * Shows the web page passed in the url extra, under a title bar whose back button finishes the
 * activity.
 */
package com.ali.user.mobile.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/**
 * 只显示一个网页（如用户协议），页面内的链接在本页打开
 */
public class HtmlActivity extends BaseActivity {
    public static final String URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliuser_webview);
        AUTitleBar titleBar = (AUTitleBar) findViewById(R.id.titleBar);
        titleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The WebView is built in code and added at index 0 of the layout, filling it, so the
        // layout's later children draw above it.
        WebView webView = new WebView(this);
        // Without a WebViewClient, link clicks would be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new WebViewClient());
        ((RelativeLayout) findViewById(R.id.relativeLayout_webview)).addView(webView, 0,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra(URL);
        // When the extra is missing, no page is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
