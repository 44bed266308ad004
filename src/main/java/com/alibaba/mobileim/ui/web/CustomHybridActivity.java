/*
 * Portrait-only screen that shows a hybrid web view under a title bar, taking the title and URL
 * from the EXTRA_TITLE and EXTRA_URL intent extras. On Android N and later it also schedules one
 * delayed nudge of the web view after loading.
 */
package com.alibaba.mobileim.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class CustomHybridActivity extends Activity {

    private CoTitleBar coTitleBar;
    private XBHybridWebView mWebView;
    private Handler mHandler = new Handler();

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before any content is set, so it precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ContentOverlay_default);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.aliwx_custom_hybird);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String url = intent.getStringExtra(EXTRA_URL);

        coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);
        mWebView = (XBHybridWebView)findViewById(R.id.webview);

        // An empty or missing title leaves the title bar's own default text.
        if (!TextUtils.isEmpty(title)) {
            coTitleBar.setTitle(title);
        }
        mWebView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 延迟一秒轻微滚动 webview 并重绘，促使页面内容刷新显示
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 5px scroll plus invalidate forces a fresh draw; the runnable runs once
                    // on the handler created with the activity.
                    mWebView.scrollBy(0, 5);
                    mWebView.invalidate();

                }
            }, 1000L);
        }
    }
}
