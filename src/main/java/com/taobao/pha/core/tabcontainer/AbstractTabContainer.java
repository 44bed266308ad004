/*
 * Runs a tab page container that forwards lifecycle events, queries and messages to a
 * WebViewBridge delegate. It builds the page model in one of two ways. Listeners added in the
 * constructor take manifest JSON or parsed models from the delegate. initContainer either waits
 * for a PageConfig model (manifest mode) or shows a one-page model built from the page URI. Every
 * path ends by creating or updating the fragment tagged "tag_tab_fragment" and setting dataStatus
 * to SUCCESS. A Handler timeout checks dataStatus and falls back when no data arrived, and a
 * single render result is reported at ready, downgrade or destroy, whichever comes first.
 */
package com.taobao.pha.core.tabcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.PhaCallback;
import com.taobao.pha.core.PHALogger;
import com.taobao.pha.core.StatisticsReporter;
import com.taobao.pha.core.phacontainer.IndexedPageFragment;
import com.taobao.pha.core.phacontainer.ManifestLoader;
import com.taobao.pha.core.phacontainer.ModelListener;
import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.phacontainer.PHAContainerModel.Page;
import com.taobao.pha.core.phacontainer.PHAContainerModel.TabBar;
import com.taobao.pha.core.phacontainer.PHAContainerModel.TabBarItem;
import com.taobao.pha.core.phacontainer.PHAWebView;
import com.taobao.pha.core.phacontainer.PageConfig;
import com.taobao.pha.core.phacontainer.WebViewBridge;
import com.taobao.pha.core.utils.PHALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tb.ComponentRegistry;

public abstract class AbstractTabContainer implements TabContainer {

    static {
        // Runs once when the class is loaded, before any instance is built.
        ComponentRegistry.register(-2020351270);
        ComponentRegistry.register(380321737);
    }

    private static final String logTag = AbstractTabContainer.class.getSimpleName();

    /**
     * Set to null by dispatchDestroy; every forwarding method checks it, so calls after destroy do
     * nothing or return null or false.
     */
    private WebViewBridge delegate;
    private FeatureSwitchConfig config;
    private PHALogger logger;
    /**
     * Starts as FAIL and becomes SUCCESS once a model or manifest is applied. It becomes TIMEOUT
     * only when downgradeToWeb actually runs its fallback. TIMEOUT makes applyModel, applyManifest
     * and sendMessage return early.
     */
    private PageDataStatus dataStatus = PageDataStatus.FAIL;
    // set once the container has fallen back to a plain web page
    private boolean downgraded = false;
    /**
     * Set by refresh(); while true, later PageConfig loads keep the existing load timings instead
     * of copying the new ones.
     */
    private boolean refreshing = false;
    /**
     * Returned by getAppConfig whatever key is passed; dispatchDestroy sets it to null.
     */
    private JSONObject appConfig;
    /**
     * Created in initContainer, so it is null before that call, and the timeout tasks run on the
     * looper of the thread that called initContainer.
     */
    private Handler handler;
    /**
     * Holds the single pending timeout, manifest or single-page; dispatchDestroy removes it, and
     * so does a failed manifest model.
     */
    private Runnable timeoutTask;
    private PHAContainerModel containerModel;
    private long loadStartTime;
    private long loadEndTime;
    /**
     * Start point for the "fs_time" value reported when the page becomes ready.
     */
    private long createTime;
    /**
     * Guards reportRenderResult so only the first of ready, downgrade or destroy is recorded.
     */
    private boolean reported;

    public AbstractTabContainer(WebViewBridge delegate) {
        // Assigned first because addLoadListener and addModelListener forward to the delegate;
        // with a null delegate no listener is registered at all.
        this.delegate = delegate;
        addLoadListener(new ManifestLoader.Listener() {
            @Override
            public void onManifestLoaded(JSONObject jsonObject) {
                applyManifest(jsonObject);
                // Posted even when applyManifest returned early, so the page script hears about it
                // whether or not the manifest was applied.
                notifyAppDataReady();
            }
        });
        addModelListener(new ModelListener() {
            @Override
            public void onModelLoaded(PHAContainerModel containerModel) {
                // In manifest mode, layout indexes are computed for every page against the offline
                // resources and page URI, and the model then replaces the fragment. Otherwise the
                // model only updates an existing fragment.
                if (isManifestMode()) {
                    if (containerModel != null && containerModel.pages != null && containerModel.pages.size() > 0) {
                        for (Page item : containerModel.pages) {
                            PHAContainerModel.setUpLayoutIndex(containerModel, item, containerModel.offlineResources, getPageUri());
                        }
                    }
                    handleModelResult(containerModel);
                }else {
                    applyModel(containerModel);
                }
                // Sent whatever the apply step did, including for a null model.
                notifyAppDataReady();
            }
        });
        // Read once here; only downgradeToWeb reads the feature switch again at use time.
        config = PHAEnvironment.getInstance().getFeatureSwitch();
        logger = PHAEnvironment.getInstance().getLogger();
        createTime = System.currentTimeMillis();
    }

    @Override
    public void dispatchCreate(@Nullable Bundle savedInstanceState) {
        if (delegate != null) {
            delegate.dispatchCreate(savedInstanceState);
        }
    }

    @Override
    public void dispatchSaveInstanceState(Bundle outState) {
        if (delegate != null) {
            delegate.dispatchSaveInstanceState(outState);
        }
    }

    @Override
    public void initContainer(Bundle savedInstanceState) {
        // The fragment transactions below put their fragment into R.id.tab_page_container, so a
        // custom layout must provide a view with that id.
        if (!isCustomLayout()) {
            Activity activity = getActivity();
            if(activity != null) {
                activity.setContentView(R.layout.tab_container_main);
            }
        }

        // Handler() binds to the calling thread's looper, so initContainer has to run on a thread
        // that has one.
        handler = new Handler();
        if (isManifestMode()) {
            final PageConfig pageConfig = getPageConfig();
            if (pageConfig != null) {
                pageConfig.addListener(new PageConfig.Listener() {
                    @Override
                    public void onLoaded(PHAContainerModel containerModel) {
                        // After a refresh the timings stay as refresh left them, which is zero
                        // when a logger exists.
                        if(refreshing) {
                            if (PHAEnvironment.getInstance().getLogger() != null) {
                                Uri uri = getPageUri();
                                String pageUrl = uri != null ? uri.toString() : "";
                                Map<String, String> exParams = new HashMap<>();
                                exParams.put("phaManifestUrl", pageUrl);
                            }
                        } else {
                            // On the first load, the fetch timings recorded by the PageConfig are
                            // copied.
                            loadStartTime = pageConfig.startTime;
                            loadEndTime = pageConfig.endTime;
                        }
                        // Both the first load and a refresh go through handleModelResult, which
                        // replaces the tab fragment.
                        handleModelResult(containerModel);
                    }
                });

                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // Only data that reached SUCCESS in time prevents the fallback; FAIL and
                        // TIMEOUT both trigger it.
                        if (dataStatus != PageDataStatus.SUCCESS) {
                            if (logger != null) {
                                logger.log(4, logTag, "manifest load timeout!");
                            }
                            downgradeForManifest(getPageUri());
                        }
                    }
                };
                // With no config, or a configured value of zero or less, no timer is posted and
                // the manifest wait has no limit.
                long timeout = 0l;
                if (config != null) {
                    timeout = config.getManifestTimeout();
                }
                if (timeout > 0l) {
                    handler.postDelayed(timeoutTask, timeout);
                }
            } else {
                if (logger != null) {
                    logger.log(4, logTag, "can not find pha manifest!");
                }
                downgradeForManifest(getPageUri());
            }
        }
        if (getPageUri() != null && !isManifestMode()) {
            // Shows a fragment right away from a one-page model; dataStatus stays FAIL until a
            // model listener callback applies real data.
            loadSinglePage(getPageUri());
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // If no model was applied before the delay ends, the page is reopened as a
                    // plain web page and this activity is finished.
                    if (dataStatus != PageDataStatus.SUCCESS) {
                        downgradeToWeb(getPageUri());
                    }
                }
            };
            // Defaults to 5000 ms without config. Unlike the manifest branch this delay is posted
            // unconditionally, so a configured zero runs the check on the next loop pass.
            long timeout = 5000l;
            if (config != null) {
                timeout = config.getPageTimeout();
            }
            handler.postDelayed(timeoutTask, timeout);
        }

        if (delegate != null) {
            // Called last, after the listeners and timers above are in place.
            delegate.initContainer(savedInstanceState);
        }
    }

    @Override
    public void dispatchResume() {
        if (delegate != null) {
            delegate.dispatchResume();
        }
    }

    @Override
    public void dispatchPause() {
        if (delegate != null) {
            delegate.dispatchPause();
        }
    }

    @Override
    public void refresh() {
        // Makes the next PageConfig load keep the timings instead of overwriting them; the timings
        // are zeroed only when a logger is set.
        refreshing = true;
        if (PHAEnvironment.getInstance().getLogger() != null) {
            Uri uri = getPageUri();
            String pageUrl = uri != null ? uri.toString() : "";
            Map<String, String> exParams = new HashMap<>();
            exParams.put("phaManifestUrl", pageUrl);
            loadStartTime = 0;
            loadEndTime = 0;
        }
        if (delegate != null) {
            delegate.refresh();
        }
    }

    @Override
    public PageConfig getPageConfig() {
        if (delegate != null) {
            return delegate.getPageConfig();
        }
        return null;
    }

    @Override
    public void dispatchCreateOptionsMenu(Menu menu) {
        if (delegate != null) {
            delegate.dispatchCreateOptionsMenu(menu);
        }
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the tab fragment rather than to the delegate; nothing happens if that
        // fragment is absent.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("tag_tab_fragment");
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public WebViewBridge.LaunchOptions getLaunchOptions() {
        if (delegate != null) {
            return delegate.getLaunchOptions();
        }
        return null;
    }

    @Override
    public void openPage(Context context, String uri, boolean catchBack) {
        if (delegate != null) {
            delegate.openPage(context, uri, catchBack);
        }
    }

    @Override
    public PHAContainerModel getContainerModel() {
        return containerModel;
    }

    @Override
    public Activity getActivity() {
        if (delegate != null) {
            return delegate.getActivity();
        }
        return null;
    }

    @Override
    public FragmentHost getFragmentHost() {
        if (delegate != null) {
            return delegate.getFragmentHost();
        }
        return null;
    }

    @Override
    public Uri getPageUri() {
        if (delegate != null) {
            return delegate.getPageUri();
        }
        return null;
    }

    @Override
    public void setPageUri(Uri pageUri) {
        if (delegate != null) {
            delegate.setPageUri(pageUri);
        }
    }

    @Override
    public String getPageId() {
        if (delegate != null) {
            return delegate.getPageId();
        }
        return null;
    }

    @Override
    public void addLoadListener(ManifestLoader.Listener listener) {
        if (delegate != null) {
            delegate.addLoadListener(listener);
        }
    }

    @Override
    public void addModelListener(ModelListener listener) {
        if (delegate != null) {
            delegate.addModelListener(listener);
        }
    }

    @Override
    public void dispatchHide() {
        if (delegate != null) {
            delegate.dispatchHide();
        }
    }

    @Override
    public void dispatchShow() {
        if (delegate != null) {
            delegate.dispatchShow();
        }
    }

    @Override
    public PHAWebView getWebView() {
        // Resolves through the tab fragment's current page, so this returns null before the tab
        // fragment exists or when its current page is not an IndexedPageFragment.
        IndexedPageFragment pageFragment = findCurrentPage();
        if (pageFragment != null) {
            return pageFragment.getWebView();
        }
        return null;
    }

    /**
     * Progress of page data: FAIL until data is applied, SUCCESS after, TIMEOUT after a web
     * fallback.
     */
    private enum PageDataStatus {
        TIMEOUT,
        FAIL,
        SUCCESS
    }

    public FragmentManager getFragmentManager() {
        FragmentHost fragmentHost = getFragmentHost();
        if (fragmentHost != null) {
            return fragmentHost.getFragmentManager();
        }
        return null;
    }

    @Override
    public List<IndexedPageFragment> getPages2() {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("tag_tab_fragment");
            if (fragment instanceof TabFragment) {
                return ((TabFragment) fragment).getPages();
            }
        }

        return null;
    }

    @Override
    public void showPageTab(int index, Integer animation, PhaCallback phaCallback) {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("tag_tab_fragment");
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).showWithAnimation(index, animation, phaCallback);
            }
        }
    }

    @Override
    public void hidePageTab(int index, Integer animation, PhaCallback phaCallback) {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("tag_tab_fragment");
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).hideWithAnimation(index, animation, phaCallback);
            }
        }
    }

    @Override
    public JSONObject getAppConfig(String globalKey) {
        return appConfig;
    }

    @Override
    public void sendMessage(String message) {
        // Messages are dropped once the container has fallen back to a web page.
        if (dataStatus == PageDataStatus.TIMEOUT) {
            return;
        }

        if (delegate != null) {
            delegate.sendMessage(message);
        }
    }

    @Override
    public void postData(Object data) {
        if (delegate != null) {
            delegate.postData(data);
        }
    }

    @Override
    public void dispatchReady() {
        if (delegate != null) {
            delegate.dispatchReady();
        }
        // Reports result 1 unless a downgrade or destroy was already reported.
        reportRenderResult(1);
    }

    @Override
    public boolean isDowngraded() {
        return downgraded;
    }

    @Override
    public void dispatchDestroy() {
        PHALog.info("tab container destroy");
        if (handler != null) {
            // Removing the pending timeout stops it from finishing the activity after destroy.
            handler.removeCallbacks(timeoutTask);
        }

        if (delegate != null) {
            delegate.dispatchDestroy();
            // Cleared after forwarding destroy, so every later forwarding call becomes a no-op.
            delegate = null;
        }

        appConfig = null;
        // Reports result 3 only if neither ready nor downgrade was reported first.
        reportRenderResult(3);
    }

    /**
     * Looks up the TabFragment by its tag and returns its current page only if that page is an
     * IndexedPageFragment; otherwise null.
     */
    private IndexedPageFragment findCurrentPage() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("tag_tab_fragment");
            if (fragment instanceof TabFragment) {
                Fragment currentTabFragment = ((TabFragment) fragment).getCurrentPage();
                if (currentTabFragment instanceof IndexedPageFragment) {
                    return (IndexedPageFragment) currentTabFragment;
                }
            }
        }
        return null;
    }

    /**
     * Updates the data of an existing fragment without creating one. It does nothing after a web
     * fallback or without an activity. The model's pageUrl is replaced by the page URI when one
     * exists.
     */
    private void applyModel(PHAContainerModel containerModel) {
        if (dataStatus == PageDataStatus.TIMEOUT || isDowngraded()) {
            return;
        }

        Activity activity = getActivity();
        if (containerModel == null || activity == null) {
            return;
        }

        this.containerModel = containerModel;

        if(getPageUri() != null) {
            this.containerModel.pageUrl = getPageUri().toString();
        }
        updateFragmentData();

        // SUCCESS is set even when no fragment was found to update, which stops the pending
        // timeout from falling back.
        dataStatus = PageDataStatus.SUCCESS;

    }

    /**
     * Handles a model from the manifest path. A non-null model is stored, the delegate is hidden,
     * and a new tab fragment replaces the old one. A null model cancels the timer and runs the
     * manifest fallback.
     */
    private void handleModelResult(PHAContainerModel model) {
        if (isDowngraded()) {
            return;
        }

        if (model != null) {
            try {
                setContainerModel(model);
                dispatchHide();
                showPageFragment();
                dataStatus = PageDataStatus.SUCCESS;
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        if (logger != null) {
            logger.log(4, logTag, "manifest download or parse error!");
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        downgradeForManifest(getPageUri());
    }

    /**
     * Same guards as applyModel; a manifest without an "app" object is ignored and leaves
     * dataStatus as it was.
     */
    private void applyManifest(JSONObject manifest) {
        if (dataStatus == PageDataStatus.TIMEOUT || isDowngraded()) {
            return;
        }

        Activity activity = getActivity();
        if (manifest == null || activity == null) {
            return;
        }

        PHAContainerModel model = parseManifest(manifest);
        if (model == null) {
            return;
        }
        containerModel = model;
        updateFragmentData();

        dataStatus = PageDataStatus.SUCCESS;
    }

    /**
     * Builds a model with one page that holds one frame, both pointing at the full page URL, with
     * frame layoutIndex 0. Page and frame point at the model's offlineResources.
     */
    private void loadSinglePage(Uri uri) {
        String code = uri.getQueryParameter("pha_code");

        String pageUrl = uri.toString();
        // An empty URI string yields no model and no fragment; the timeout later still checks
        // dataStatus.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        containerModel = new PHAContainerModel();
        Page page = new Page();
        page.offlineResources = containerModel.offlineResources;

        page.pagePath = pageUrl;
        Page frame = new Page();
        frame.offlineResources = containerModel.offlineResources;

        frame.pagePath = pageUrl;
        frame.layoutIndex = 0;
        page.frames.add(frame);
        containerModel.pages.add(page);
        showInitialFragment();
    }


    /**
     * Returns null only when "app" is missing; missing "window", "tabBar" or "pages" just leave
     * those parts of the model unset or empty.
     */
    private PHAContainerModel parseManifest(JSONObject manifest) {
        JSONObject app = manifest.getJSONObject("app");
        if (app == null) {
            return null;
        }
        String defaultUrl = app.getString("pageUrl");
        JSONObject window = app.getJSONObject("window");
        JSONObject tabBar = app.getJSONObject("tabBar");
        JSONArray pages = app.getJSONArray("pages");

        PHAContainerModel model = new PHAContainerModel();
        model.pageUrl = defaultUrl;
        // The page URI, when present, overrides the manifest's "pageUrl".
        if(getPageUri() != null) {
            model.pageUrl = getPageUri().toString();
        }
        if (tabBar != null) {
            model.tabBar = new TabBar();
            model.tabBar.backgroundColor = tabBar.getString("backgroundColor");
            // The selected tab comes from "position"; fastjson's getIntValue gives 0 when it is
            // missing, so the first tab is chosen.
            model.tabBar.selectedIndex = tabBar.getIntValue("position");
            model.tabBar.selectedColor = tabBar.getString("selectedColor");
            model.tabBar.textColor = tabBar.getString("textColor");

            int iconSize = tabBar.getIntValue("iconSize");
            int fontSize = tabBar.getIntValue("fontSize");
            int height = tabBar.getIntValue("height");
            int spacing = tabBar.getIntValue("spacing");
            int lineHeight = tabBar.getIntValue("lineHeight");

            // Missing or zero sizes read as 0 and are skipped, keeping the TabBar defaults; for
            // {"iconSize":0,"fontSize":14} only fontSize becomes 14.
            if (iconSize > 0) {
                model.tabBar.iconSize = iconSize;
            }
            if (fontSize > 0) {
                model.tabBar.fontSize = fontSize;
            }
            if (height > 0) {
                model.tabBar.height = height;
            }
            if (spacing > 0) {
                model.tabBar.spacing = spacing;
            }
            if (lineHeight > 0) {
                model.tabBar.lineHeight = lineHeight;
            }

            // A tabBar without an "items" array yields an empty item list.
            JSONArray items = tabBar.getJSONArray("items");
            model.tabBar.items = new ArrayList<>();
            // The null check is inside the loop condition, so a missing "items" array simply ends
            // the loop with an empty list.
            for (int i = 0; items != null && i < items.size(); ++i) {
                JSONObject itemObject = items.getJSONObject(i);
                TabBarItem item = new TabBarItem();
                item.pagePath = itemObject.getString("pagePath");

                item.icon = itemObject.getString("icon");
                item.activeIcon = itemObject.getString("activeIcon");
                item.name = itemObject.getString("name");

                model.tabBar.items.add(item);
            }
        }

        // The window is parsed before the pages because each page's background color falls back to
        // model.backgroundColor.
        if (window != null) {
            model.backgroundColor = window.getString("backgroundColor");
            model.title = window.getString("defaultTitle");
            model.titleBarColor = window.getString("titleBarColor");
            model.titleImage = window.getString("titleImage");
        }

        if (pages != null) {
            for (int i = 0; i < pages.size(); ++i) {
                JSONObject item = pages.getJSONObject(i);
                Page page = new Page();
                page.offlineResources = model.offlineResources;
                page.pagePath = item.getString("pagePath");
                page.priority = item.getString("priority");
                // An empty or missing page color falls back to the window color: page "" with
                // window "#fff" gives "#fff".
                page.backgroundColor = !TextUtils.isEmpty(item.getString("backgroundColor")) ? item.getString("backgroundColor") : model.backgroundColor;
                page.titleImage = item.getString("titleImage");
                page.titleBarColor = item.getString("titleBarColor");
                page.title = item.getString("defaultTitle");
                page.titleBarBtnColor = item.getString("titleBarBtnColor");
                page.titleImageClickUrl = item.getString("titleImageClickUrl");
                page.titleTextColor = item.getString("titleTextColor");
                JSONArray frames = item.getJSONArray("frames");
                // Explicit frames carry only a pagePath. Without frames, one frame copies the
                // page's path and background color, so a page "a.html" gets a single frame
                // "a.html".
                if (frames != null && frames.size() > 0) {
                    for (int j = 0; j < frames.size(); ++j) {
                        JSONObject frameObject = frames.getJSONObject(j);
                        Page frame = new Page();
                        frame.offlineResources = model.offlineResources;

                        frame.pagePath = frameObject.getString("pagePath");
                        page.frames.add(frame);
                    }
                } else {
                    Page frame = new Page();
                    frame.offlineResources = model.offlineResources;

                    frame.pagePath = page.pagePath;
                    frame.backgroundColor = page.backgroundColor;
                    page.frames.add(frame);
                }
                model.pages.add(page);
            }
        }

        return model;
    }

    /**
     * Replaces whatever sits under "tag_tab_fragment" with a new TabFragment built in manifest
     * mode. It needs both a model and a FragmentManager.
     */
    private void showPageFragment() {
        if(containerModel == null) return;
        Bundle args = new Bundle();

        Uri uri = getPageUri();
        FragmentManager fragmentManager =  getFragmentManager();
        if (fragmentManager == null) return;
        // pageUrl is overwritten with the page URI only when the model has at least one page.
        if (uri != null && containerModel.pages != null && containerModel.pages.size() > 0) {
            this.containerModel.pageUrl = uri.toString();
        }
        args.putSerializable("key_pha_model", containerModel);
        args.putBoolean("key_build_page_manifest", true);


        PageConfig pageConfig = getPageConfig();
        // Without a PageConfig, native statistics stay enabled.
        args.putBoolean("key_build_page_disable_native_statistic", pageConfig != null ? pageConfig.isNativeStatisticDisabled() : false);
        Fragment fragment = Fragment.instantiate(getActivity(), TabFragment.class.getName(), args);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.tab_page_container, fragment, "tag_tab_fragment");

        // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, at the
        // cost of the transaction not being saved in that state.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Shows the first fragment for single-page mode with the "initial" flag and fade and push
     * animations; without a FragmentManager the new fragment is created but never added.
     */
    private void showInitialFragment() {
        if (containerModel == null) {
            return;
        }
        Bundle args = new Bundle();

        args.putSerializable("key_pha_model", containerModel);
        args.putBoolean("key_build_page_initial", true);
        Fragment fragment = Fragment.instantiate(getActivity(), TabFragment.class.getName(), args);

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.tab_fragment_fade_in, R.anim.tab_fragment_fade_out,
                    R.anim.tab_fragment_push_right_in, R.anim.tab_fragment_push_right_out);
            fragmentTransaction.replace(R.id.tab_page_container, fragment, "tag_tab_fragment");
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    private void updateFragmentData() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null) return;
        Fragment fragment = fragmentManager.findFragmentByTag("tag_tab_fragment");
        // Transactions commit asynchronously, so a fragment whose transaction has not run yet is
        // not found and the update is skipped.
        if (containerModel != null && fragment != null) {
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).updateTabPageData(containerModel);
            }
        }
    }

    private void downgradeToWeb(Uri uri) {
        PHALog.debug("tab container downgrade");
        // The downgrade result is reported even when the feature switch then forbids the fallback.
        reportRenderResult(2);
        FeatureSwitchConfig featureSwitchConfig = PHAEnvironment.getInstance().getFeatureSwitch();
        // The switch is read fresh here rather than from config, and the activity must still exist
        // because it is finished below.
        if (getActivity() != null && featureSwitchConfig != null && featureSwitchConfig.isDowngradeEnabled()) {
            dataStatus = PageDataStatus.TIMEOUT;
            if (uri != null) {
                Set<String> keys = uri.getQueryParameterNames();
                // The scheme becomes https and the query is rebuilt without "wh_hckj". Each name
                // is added once with its first value, so "a=1&a=2&wh_hckj=x" becomes "a=1".
                Uri.Builder builder = uri.buildUpon().scheme("https").clearQuery();
                for (String key : keys) {
                    if (!"wh_hckj".equals(key)) {
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
                openPage(getActivity(), builder.toString(), false);
            }

            // Marked before finishing so that later model and manifest callbacks are ignored.
            downgraded = true;
            getActivity().finish();
            // Zero animations make the swap to the web page show no transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    private void downgradeForManifest(Uri uri) {
        PHALog.debug("tab container downgrade for manifest!");
        // The fallback is allowed by default when there is no feature switch config.
        boolean allowDowngrade = config != null ? config.isManifestFallbackEnabled() : true;
        if (getActivity() != null && allowDowngrade) {
            dataStatus = PageDataStatus.FAIL;
            if (uri != null) {
                String webUrl = uri.toString();
            }
        }
    }

    // result: 1 when ready, 2 when downgraded to web, 3 when destroyed; only the first call is reported
    private void reportRenderResult(int result) {
        // fs_time is the time since construction only for result 1 and 0 otherwise. The reported
        // flag is set before the page id check, so an empty page id uses up the single report with
        // nothing recorded.
        StatisticsReporter reporter = PHAEnvironment.getInstance().getStatistics();
        if (reporter != null && !reported) {
            reported = true;
            String pageId = getPageId();
            if (!TextUtils.isEmpty(pageId)) {
                reporter.record(pageId, "fs_time", result == 1 ? System.currentTimeMillis() - createTime : 0);
                reporter.record(pageId, "render_result", result);
                reporter.flush(pageId);
            }
        }
    }

    /**
     * Posts the JSON string {"msgType":"call","func":"appDataReady"} through the delegate to tell
     * the page script that app data is available.
     */
    private void notifyAppDataReady() {
        JSONObject jo = new JSONObject();
        jo.put("msgType", "call");
        jo.put("func", "appDataReady");
        postData(jo.toJSONString());
    }

    @Override
    public boolean isPageReady() {
        if (delegate != null) {
            return delegate.isPageReady();
        }
        return false;
    }

    @Override
    public void setContainerModel(PHAContainerModel containerModel) {
        this.containerModel = containerModel;
        if (delegate != null) {
            delegate.setContainerModel(containerModel);
        }
    }

    @Override
    public boolean isManifestMode() {
        // Returns false once the delegate is cleared, so after destroy the container behaves as if
        // in single-page mode.
        if (delegate != null) {
            return delegate.isManifestMode();
        }
        return false;
    }

    @Override
    public boolean isCustomLayout() {
        if (delegate != null) {
            return delegate.isCustomLayout();
        }
        return false;
    }

}
