/*
 * Declares the calls a PHA tab activity makes into its container: the lifecycle dispatches, the
 * page URI and id, manifest-load and model listeners, the current web view and indexed pages,
 * showing or hiding a page's tab, app config lookups, and messages posted to the page. Many of its
 * methods share their signatures with WebViewBridge's, whose LaunchOptions type it returns.
 */
package com.taobao.pha.core.tabcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PhaCallback;
import com.taobao.pha.core.phacontainer.IndexedPageFragment;
import com.taobao.pha.core.phacontainer.ManifestLoader;
import com.taobao.pha.core.phacontainer.ModelListener;
import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.phacontainer.PHAWebView;
import com.taobao.pha.core.phacontainer.PageConfig;
import com.taobao.pha.core.phacontainer.WebViewBridge;

import java.util.List;

/** A PHA tab container as its activity drives it: lifecycle, pages, tab bar and messages. */
public interface TabContainer {

    void dispatchCreate(Bundle savedInstanceState);

    void dispatchSaveInstanceState(Bundle outState);

    void initContainer(Bundle savedInstanceState);

    void dispatchResume();

    void dispatchPause();

    void refresh();

    PageConfig getPageConfig();

    void dispatchCreateOptionsMenu(Menu menu);

    void dispatchActivityResult(int requestCode, int resultCode, Intent data);

    WebViewBridge.LaunchOptions getLaunchOptions();

    void openPage(Context context, String uri, boolean catchBack);

    PHAContainerModel getContainerModel();

    Activity getActivity();

    FragmentHost getFragmentHost();

    Uri getPageUri();

    void setPageUri(Uri pageUri);

    String getPageId();

    void addLoadListener(ManifestLoader.Listener listener);

    void addModelListener(ModelListener listener);

    void dispatchHide();

    void dispatchShow();

    PHAWebView getWebView();

    List<IndexedPageFragment> getPages2();

    /**
     * The animation is a boxed Integer and so may be null; nothing is returned, so any outcome can
     * only reach the caller through phaCallback.
     */
    void showPageTab(int index, Integer animation, PhaCallback phaCallback);

    void hidePageTab(int index, Integer animation, PhaCallback phaCallback);

    JSONObject getAppConfig(String globalKey);

    void sendMessage(String message);

    void postData(Object data);

    void dispatchReady();

    boolean isDowngraded();

    void dispatchDestroy();

    boolean isPageReady();

    void setContainerModel(PHAContainerModel containerModel);

    boolean isManifestMode();

    boolean isCustomLayout();
}
