/*
 * Hosts a WVUCWebViewFragment in the wx_brief_wv_container view, handing it the launching intent's
 * extras as arguments. Every URL the page tries to load is passed to Nav, and Nav's answer decides
 * whether the web view handles the load itself.
 */
package com.taobao.weex;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.BaseActivity;
import com.uc.webview.export.WebView;

/**
 * 用于简版webview
 *
 */
public class WxBriefWvActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_brief_wv_layout);
        Intent in = getIntent();
        Bundle bundle = in.getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        WVUCWebViewFragment fragment = new WVUCWebViewFragment(this);
        // If the intent carries no extras, the bundle is null and the fragment gets null
        // arguments.
        fragment.setArguments(bundle);

        fragmentTransaction.add(R.id.wx_brief_wv_container, fragment);
        fragmentTransaction.commit();
        fragment.setWebViewClient(new WVUCWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning Nav's result means a URL that Nav routes is not loaded in this web
                // view.
                return Nav.from(mContext.get()).toUri(url);
            }
        });
    }
}
