/*
 * Hosts a UC web view fragment in the wvfragementcontainer layout and connects the activity's back
 * key, options menu and activity results to it. The fragment's arguments come from the launching
 * intent: its data string becomes the URL argument, or else the intent's extras are handed over as
 * they are. A refresh menu item reloads the fragment's web view when one exists. The nested web
 * view client watches each resource the page loads and raises the static firstPay flag when a
 * resource URL contains the ALIPY_URL host string.
 */
package com.taobao.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.htao.android.R;
import com.taobao.tao.BaseActivity;
import com.uc.webview.export.WebView;

public class SimpleBrowserActivity extends BaseActivity {
    private static String ALIPY_URL = "maliprod.alipay.com";

    private WVUCWebViewFragment fragment;

    /**
     * Static, so it outlives this activity and is shared by all instances; only
     * LightWVUCWebViewClient sets it in this class, and this class never clears it.
     */
    public static boolean firstPay = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_NoBackgroundAndTitle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wvfragementcontainer);
        Bundle b = new Bundle();
        Intent wxIntent = this.getIntent();
        if (wxIntent != null && !TextUtils.isEmpty(wxIntent.getDataString())) {
            b.putString(WVWebViewFragment.URL, wxIntent.getDataString());
        }else if (wxIntent != null) {
            // Without a data URI, the extras bundle replaces the empty one, so the caller must
            // have put the URL key there itself.
            b = wxIntent.getExtras();
        }

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        fragment = new WVUCWebViewFragment(this);
        fragment.setWebViewClient(new LightWVUCWebViewClient(this));
        fragment.setArguments(b);
        transaction.add(R.id.browser_fragment_layout, fragment);
        transaction.commit();
        // Runs the add immediately rather than later, so the fragment is attached before onCreate
        // returns.
        fm.executePendingTransactions();
    }


    @Override
    public void onBackPressed() {
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                // Finishes only when the fragment reports it did not consume the back press.
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem itemrefresh =menu.add("刷新").setIcon(R.drawable.wv_icon_actionbar_refresh_48);
        MenuItemCompat.setShowAsAction(itemrefresh, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        itemrefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (fragment.getWebView() != null) {
                    fragment.getWebView().reload();
                }
                // Consumes the click even when there is no web view to reload.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("ValidFragment")
    private static class LightWVUCWebViewClient extends WVUCWebViewClient {
        public LightWVUCWebViewClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            // Substring match, so the host counts anywhere in the URL, including inside a query
            // string.
            if (s.contains(ALIPY_URL)) {
                firstPay = true;
            }
            super.onLoadResource(webView, s);
        }
    }
}
