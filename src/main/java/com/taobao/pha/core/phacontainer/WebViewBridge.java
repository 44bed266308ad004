/*
 * Connects a tab-style PHA activity to the web view of its shown tab page. The page URI comes from
 * the launch intent's data; dispatchCreate can replace it with a saved one, and
 * dispatchSaveInstanceState writes it back. initContainer hands the intent's manifest text to the
 * ManifestLoader, whose listeners are added through addLoadListener. Lifecycle calls, refresh and
 * messages all go through currentWebView, which walks from the activity's fragment manager to the
 * tab fragment's current page, so each does nothing while no such page is shown.
 */
package com.taobao.pha.core.phacontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.pha.core.utils.PHALog;
import com.taobao.pha.core.tabcontainer.FragmentHost;
import com.taobao.pha.core.tabcontainer.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab container's link to its activity and to the shown page's web view: the page URI (the
 * intent's data), the manifest (the intent's "manifest" extra, JSON), the fragments' host, and the
 * messages and lifecycle that go to the page.
 */
public class WebViewBridge {

    public static final String EXTRA_MANIFEST = "manifest";
    private static final String STATE_PAGE_URI = "pha_page_uri";

    /** How the page was launched; nothing is read from it yet. */
    public static class LaunchOptions {
    }

    private final FragmentActivity activity;
    private final ManifestLoader manifestLoader = new ManifestLoader();
    private final List<ModelListener> modelListeners = new ArrayList<>();
    private final LaunchOptions launchOptions = new LaunchOptions();
    private Uri pageUri;
    private PHAContainerModel containerModel;
    /**
     * Set by dispatchReady and not cleared anywhere in this class.
     */
    private boolean pageReady;

    public WebViewBridge(FragmentActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        // Only hierarchical URIs are kept, so an intent whose data is opaque, such as "mailto:x",
        // leaves pageUri null and getPageId answers null.
        if (intent != null && intent.getData() != null && intent.getData().isHierarchical()) {
            pageUri = intent.getData();
        }
    }

    public void dispatchCreate(Bundle savedInstanceState) {
        // A saved URI wins over the intent's, so a recreated activity keeps a URI set later
        // through setPageUri; this must run after the constructor.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_PAGE_URI) != null) {
            pageUri = Uri.parse(savedInstanceState.getString(STATE_PAGE_URI));
        }
    }

    public void dispatchSaveInstanceState(Bundle outState) {
        // Nothing is written while no URI is known, and dispatchCreate then keeps the intent's
        // URI.
        if (pageUri != null) {
            outState.putString(STATE_PAGE_URI, pageUri.toString());
        }
    }

    public void initContainer(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // savedInstanceState is not read here; without an intent or with an empty manifest extra,
        // no load starts.
        String manifest = intent != null ? intent.getStringExtra(EXTRA_MANIFEST) : null;
        if (!TextUtils.isEmpty(manifest)) {
            manifestLoader.load(manifest);
        }
    }

    public void dispatchResume() {
        PHAWebView webView = currentWebView();
        if (webView != null) {
            webView.onResume();
        }
    }

    public void dispatchPause() {
        PHAWebView webView = currentWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Showing and hiding the container resume and pause the current web view the same way the
     * activity lifecycle does.
     */
    public void dispatchShow() {
        dispatchResume();
    }

    public void dispatchHide() {
        dispatchPause();
    }

    public void refresh() {
        PHAWebView webView = currentWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    public PageConfig getPageConfig() {
        return null;
    }

    public void dispatchCreateOptionsMenu(Menu menu) {
    }

    public LaunchOptions getLaunchOptions() {
        return launchOptions;
    }

    /** Opens the link through the app's routes (its web page when no native page takes it). */
    public void openPage(Context context, String uri, boolean catchBack) {
        if (!Nav.from(context).toUri(uri)) {
            PHALog.error("no page for " + uri);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public FragmentHost getFragmentHost() {
        return new FragmentHost() {
            @Override
            public FragmentManager getFragmentManager() {
                // While the activity is finishing this answers null, so callers must check before
                // using it for fragment transactions; each getFragmentHost call makes a new host.
                return activity.isFinishing() ? null : activity.getSupportFragmentManager();
            }
        };
    }

    public Uri getPageUri() {
        return pageUri;
    }

    public void setPageUri(Uri pageUri) {
        this.pageUri = pageUri;
    }

    public String getPageId() {
        return pageUri != null ? pageUri.toString() : null;
    }

    public void addLoadListener(ManifestLoader.Listener listener) {
        manifestLoader.addListener(listener);
    }

    public void addModelListener(ModelListener listener) {
        modelListeners.add(listener);
    }

    public void sendMessage(String message) {
        // The string is encoded as JSON first, so sendMessage("hi") fires the text "\"hi\"" (a
        // quoted JSON string), while postData("hi") fires hi unquoted.
        postData(JSON.toJSONString(message));
    }

    public void send(Object data) {
        postData(data);
    }

    /** Fires a "message" event with the data (JSON text, or an object written as JSON) in the shown page. */
    public void postData(Object data) {
        PHAWebView webView = currentWebView();
        // With no shown page or null data, nothing is sent and nothing is queued for later.
        if (webView != null && data != null) {
            webView.fireEvent("message", data instanceof String ? (String) data : JSON.toJSONString(data));
        }
    }

    public void dispatchReady() {
        pageReady = true;
    }

    public boolean isPageReady() {
        return pageReady;
    }

    public void dispatchDestroy() {
        modelListeners.clear();
    }

    public void setContainerModel(PHAContainerModel containerModel) {
        this.containerModel = containerModel;
    }

    public boolean isManifestMode() {
        return false;
    }

    /** The activity brings its own layout when its content already holds the page container. */
    public boolean isCustomLayout() {
        // Answers false until a content view holding that id has been set on the activity.
        return activity.findViewById(R.id.tab_page_container) != null;
    }

    private PHAWebView currentWebView() {
        // The tab fragment is found by its tag, and only an IndexedPageFragment page yields a web
        // view; any other page type answers null.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TabFragment.TAG_FRAGMENT);
        if (fragment instanceof TabFragment) {
            Fragment page = ((TabFragment) fragment).getCurrentPage();
            if (page instanceof IndexedPageFragment) {
                return ((IndexedPageFragment) page).getWebView();
            }
        }
        return null;
    }
}
