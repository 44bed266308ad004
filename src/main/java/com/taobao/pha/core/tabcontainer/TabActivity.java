/*
 * Hosts a tab container page whose look depends on its launch URI. onCreate forces the URI's
 * scheme to https and uses its query flags to pick an overlay or a normal action bar before the
 * window is built. It can hide the bar once the layout is set, and onResume clears the bar
 * backgrounds when the transparent flag was set. It also builds request parameters for the page
 * URL, adding an extra query parameter and a user-agent header.
 */
package com.taobao.pha.core.tabcontainer;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.pha.core.PHABaseActivity;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.utils.PHALog;
import com.taobao.pha.core.utils.PHAUtils;
import com.taobao.pha.core.utils.PageTracker;

import java.util.HashMap;

import tb.RequestParams;

public class TabActivity extends PHABaseActivity {
    private TabController tabController = PHAEnvironment.getInstance().getTabs().getTabController();
    private Uri pageUri;
    /**
     * Set by applyWindowFeatures; onResume reads it to decide whether to clear the bar
     * backgrounds.
     */
    private boolean navbarTransparent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.isHierarchical()) {
                pageUri = uri.buildUpon().scheme("https").build();
            }
        }
        // Window features must be requested before super.onCreate and setContentView; the bar can
        // be hidden only after that, once it exists.
        applyWindowFeatures(pageUri);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity_main);
        hideNavbarIfRequested(pageUri);

        TabController controller = PHAEnvironment.getInstance().getCurrentTabController();
        if (controller != null && pageUri != null && controller.getPages() != null) {
            RequestParams params = new RequestParams();
            params.url = pageUri.buildUpon().appendQueryParameter("wh_ttid", "@pha").toString();
            if(params.headers == null) {
                params.headers = new HashMap<>();
            }
            params.headers.put("user-agent", PHAUtils.getUserAgent());
            Uri requestUri = pageUri;
            new Object() {};
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar container and the bar are each cleared only if found in the layout.
        if (navbarTransparent) {
            View decorView = findViewById(R.id.action_bar_container);
            if (decorView != null)
                decorView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            decorView = findViewById(R.id.action_bar);
            if (decorView != null)
                decorView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        PHAEnvironment.getInstance();
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PHALog.info("tab container destroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void applyWindowFeatures(Uri uri) {
        try {
            String navbarTransparent = uri.getQueryParameter("pha_navbar_transparent");
            String navbarHC = uri.getQueryParameter("pha_main_hc");
            // Either flag must equal exactly "true" to turn on the overlay; "TRUE" or "1" does
            // not.
            this.navbarTransparent = TextUtils.equals(navbarTransparent, Boolean.toString(true))
                    || TextUtils.equals(navbarHC, Boolean.toString(true));

            if (this.navbarTransparent) {
                supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);
            } else {
                supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
            }
        } catch (Exception e) {
            // Reached when uri is null, since getQueryParameter then throws; it falls back to the
            // plain action bar.
            supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        } finally {
            // Runs on every path, failures included.
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    private void hideNavbarIfRequested(Uri uri) {
        try {
            String navbarHidden = uri.getQueryParameter("pha_navbar_hidden");
            ActionBar actionBar = getSupportActionBar();
            // Hides the bar only when it exists and pha_navbar_hidden is exactly "true"; a null
            // uri lands in the catch and is logged.
            if (actionBar != null && TextUtils.equals(navbarHidden, Boolean.toString(true))) {
                actionBar.hide();
            }
        } catch (Exception e) {
            PHALog.error(e.toString());
        }

    }
}
