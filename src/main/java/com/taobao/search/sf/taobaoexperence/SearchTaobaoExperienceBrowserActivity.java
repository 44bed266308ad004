/*
 * Shows a page in a WindVane UC web view under a toolbar whose title follows the page. onCreate
 * sets the layout, wires the views and web clients, then reads the url and an optional title from
 * the launching intent and loads the url. If no url is given, the activity finishes at once. The
 * web view is destroyed after the base class's onDestroy has run.
 */
package com.taobao.search.sf.taobaoexperence;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.tao.TaobaoApplication;
import com.uc.webview.export.WebView;
import com.ut.mini.UTAnalytics;

public class SearchTaobaoExperienceBrowserActivity extends CustomBaseActivity {
    private WVUCWebView webView;
    private Toolbar toolbar;
    private TextView titleView;

    static {
        // Hands the search bundle's application class name and the host application to the runtime
        com.android.tools.ir.runtime.b.a("com.taobao.search")
                .a("com.taobao.search.common.SearchApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_experence_browser);

        initViews();
        loadUrlFromIntent();
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.search_toolbar);
        titleView = findViewById(R.id.search_title);

        setSupportActionBar(toolbar);
        // Page navigation is handled by an ExperienceWebViewClient, built with this activity and a
        // fresh helper.
        webView.setWebViewClient(new ExperienceWebViewClient(this, new ExperienceWebHelper()));
        webView.setWebChromeClient(new WVUCWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Each title the page reports replaces the text, including any title set earlier
                // from the intent extra.
                titleView.setText(s);
            }
        });
        // Registers this activity with the UT analytics tracker under a fixed page name.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_tbexprence");
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // An absent or empty url closes the activity before anything is loaded.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The intent title only shows until the page reports a title of its own.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
