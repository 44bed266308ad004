/*
 * Builds and drives the overflow menu for a mini-app page on top of TBPublicMenu, acting as its
 * ITBPublicMenu host. initMenu collects custom items (share, debug console and proxy toggles,
 * about, report, auth setting) from the page and app state. setPubMenu then installs them together
 * with a click listener and a callback for built-in items. replaceItem writes the share overrides
 * and the built-in item events that those handlers read later. initRecently adds a row of recently
 * used apps after login, and share sends an "onShare" event while listening for a local broadcast
 * reply. share and the recently callback dereference mPage and mPublicMenu, so initMenu has to run
 * first.
 */
package com.alibaba.triver.kit.pub.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.DebugPanelHost;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.kit.api.model.AppOptionsModel;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.ResourceUtils;
import com.alibaba.triver.kit.api.utils.KitPrefsStore;
import com.alibaba.triver.kit.api.utils.ShopUtils;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.alibaba.triver.kit.pub.model.TRVRecentlyModel;
import com.alibaba.triver.kit.pub.support.RecentlyCallback;
import com.alibaba.triver.kit.pub.support.RecentlyFetcher;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.TriverPage;
import tb.TriverApp;
import tb.TriverConfig;
import tb.ProxyConfig;
import tb.RecentAppsManager;
import tb.ComponentRegistry;

public class WMLMenu implements ITBPublicMenu {

    private static final String TAG = "WMLMenu";
    private Activity mActivity;
    private TriverApp mApp;
    private TriverPage mPage;
    private TBPublicMenu mPublicMenu;
    /**
     * Set only after a fetch returns a non-empty list and the recently row is added; later
     * initRecently calls then return without fetching again.
     */
    private boolean menuInited = false;

    /**
     * Set by replaceItem for the "share" type and reset to null by initMenu; when non-empty, a
     * share click opens this URL instead of sending an event or calling share().
     */
    private String mCustomShareUrl;
    /**
     * Event name sent on a share click, used only when mCustomShareUrl is empty.
     */
    private String mCustomShareEvent;
    /**
     * Chooses how a custom share URL opens: true (initMenu's default) goes through the
     * IRouterProxy, false through mApp.openUrl.
     */
    private boolean mCustomOpenOuter;

    /**
     * Maps a built-in item id to an event name; onDefaultItemClicked sends that event in place of
     * the item's own action. It is created in initMenu, or lazily by replaceItem if that runs
     * first.
     */
    private Map<Integer, String> mDefaultMenuEvent;

    /**
     * Kept so the next share() call can unregister a receiver that never got its matching reply.
     */
    private BroadcastReceiver mShareReceiver;

    static {
        ComponentRegistry.register(-1914865813);
        ComponentRegistry.register(-1343974867);
    }

    /**
     * Built-in item ids whose clicks onDefaultItemClicked may intercept; these are the ids that
     * replaceItem's default types map to.
     */
    private static List<Integer> defaultMenuItem = Arrays.asList(R.id.uik_menu_feedback, R.id.uik_menu_home, R.id.uik_menu_wangxin, R.id.uik_menu_service);

    /**
     * The activity supplies resources, the LocalBroadcastManager, toasts and the router context
     * for every later call.
     */
    public WMLMenu(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Forwards the lifecycle to the menu; before initMenu there is no menu and this does nothing.
     */
    public void onPause() {
        if (mPublicMenu != null) {
            mPublicMenu.onPause();
        }
    }

    public void onResume() {
        if (mPublicMenu != null) {
            mPublicMenu.onResume();
        }
    }

    /**
     * A null page leaves all state untouched. Each call builds a fresh TBPublicMenu and clears
     * earlier replaceItem overrides, so replaceItem has to be called after the page's initMenu.
     */
    public void initMenu(final TriverPage page) {
        if (page == null) {
            return;
        }
        mApp = page.getApp();
        mPage = page;
        mPublicMenu = new TBPublicMenu(mActivity, this);
        mPublicMenu.needNewMenu(true);
        mCustomShareUrl = null;
        mCustomShareEvent = null;
        mCustomOpenOuter = true;
        mDefaultMenuEvent = new HashMap<>();
        TBPublicMenuItem.Builder shareMenu = new TBPublicMenuItem.Builder().setId(R.id.menu_item_share).setTitle("\ua12a:分享");
        TBPublicMenuItem.Builder aboutMenu = new TBPublicMenuItem.Builder().setId(R.id.menu_item_about).setTitle("\ub90a:关于"); // b90a
        TBPublicMenuItem.Builder reportMenu = null;
        // The report item is built only when the app exists, the config switch is on and the app's
        // QR code URL is a shop URL.
        if (mApp != null && TriverConfig.enableShopReportMenu() && ShopUtils.isShopUrl(mApp.getQrCodeUrl())) {
            reportMenu = new TBPublicMenuItem.Builder().setId(R.id.menu_item_report).setTitle("\ud08a:举报"); // d08a

        }
        // The auth setting item is only used on the asynchronous path below.
        final TBPublicMenuItem.Builder authSettingMenu = new TBPublicMenuItem.Builder().setId(R.id.menu_item_auth_setting)
                .setTitle("授权设置").setIcon(mActivity.getResources().getDrawable(R.drawable.triver_pub_menu_auth));
        final ArrayList<TBPublicMenuItem> customMenus = new ArrayList<>();

        // On this path needsAuthSetting is evaluated on the NORMAL executor, and setPubMenu then
        // runs on the UI executor. The method returns here, so the list holds at most the auth
        // setting item and the share, debug, about and report items below are not built.
        if (AppCheckUtils.needsAsyncLoad(mPage.getPageInfo())) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                @Override
                public void run() {
                    if (mPage.getApp().needsAuthSetting()) {
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                            @Override
                            public void run() {
                                if (customMenus != null) {
                                    customMenus.add(authSettingMenu.build());
                                }
                                setPubMenu(page, customMenus);
                            }
                        });
                    } else {
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                            @Override
                            public void run() {
                                setPubMenu(page, customMenus);
                            }
                        });
                    }
                }
            });
            return;
        }

        // Local pages get no custom items, but setPubMenu still runs with the empty list so the
        // feedback handling and callbacks are installed.
        if (!AppCheckUtils.isLocalPage(mPage.getPageInfo())) {
            customMenus.add(shareMenu.build());
            // The console toggle's title and the panel's visibility follow the stored
            // "show_debug_panel" flag, so the menu opens in the state the click handler last
            // saved.
            if (DensityUtils.isDebugSource(mApp.getSourceType())) {
                TBPublicMenuItem.Builder switchConsole = new TBPublicMenuItem.Builder();
                if (KitPrefsStore.getBoolean("show_debug_panel", false)) {
                    switchConsole.setId(R.id.menu_item_debug_panel).setTitle(
                            ResourceUtils.getString(R.string.triver_kit_close_debug))
                            .setIcon(mActivity.getResources().getDrawable(R.drawable.triver_miniapp_bar_debug));
                    ((DebugPanelHost)mPage.getApp()).setDebugPanelVisible(true);
                } else {
                    switchConsole.setId(R.id.menu_item_debug_panel).setTitle(
                            ResourceUtils.getString(R.string.triver_kit_open_debug))
                            .setIcon(mActivity.getResources().getDrawable(R.drawable.triver_miniapp_bar_debug));
                    ((DebugPanelHost)mPage.getApp()).setDebugPanelVisible(false);
                }
                customMenus.add(switchConsole.build());
            }
            // The proxy toggle appears only for debug sources when proxying is not disabled; a
            // non-empty stored proxy URL for this app id means proxying is on, so the item shows
            // the close title.
            if (DensityUtils.isDebugSource(mApp.getSourceType()) && !ProxyConfig.isProxyDisabled()) {
                // 如果当前是debug，则需要提供switchbox
                TBPublicMenuItem.Builder switchProxy = new TBPublicMenuItem.Builder();
                if (!TextUtils.isEmpty(DensityUtils.getProxyUrl(mApp.getAppId()))) {
                    switchProxy.setId(R.id.menu_item_open_proxy).setTitle(
                            ResourceUtils.getString(R.string.triver_kit_close_proxy))
                            .setIcon(mActivity.getResources().getDrawable(R.drawable.triver_menu_open_proxy_icon));
                } else {
                    switchProxy.setId(R.id.menu_item_open_proxy).setTitle(
                            ResourceUtils.getString(R.string.triver_kit_open_proxy))
                            .setIcon(mActivity.getResources().getDrawable(R.drawable.triver_menu_open_proxy_icon));
                }
                customMenus.add(switchProxy.build());
            }
            // Any of three sources hides About: the app params, the page params (the string
            // "true", any case) or AppOptionsModel.hideAbout. For example, page params with
            // hideAbout="TRUE" and no app params give true. If an exception is thrown, it is
            // logged and About stays visible.
            boolean isHideAbout = false;
            try {
                Bundle appBundle = mApp.getAppParams();
                boolean hideAbout = appBundle != null && "true".equalsIgnoreCase(appBundle.getString("hideAbout"));
                Bundle pageBundle = page.getParams();
                hideAbout = (pageBundle != null && "true".equalsIgnoreCase(pageBundle.getString("hideAbout"))) || hideAbout;
                AppOptionsModel optionsModel = mApp.getModel(AppOptionsModel.class);
                isHideAbout = (optionsModel != null && optionsModel.hideAbout) || hideAbout;
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
            if (!isHideAbout) {
                customMenus.add(aboutMenu.build());
            }
            // The report item, when built, is appended after About.
            if (reportMenu != null) {
                customMenus.add(reportMenu.build());
            }
        }
        setPubMenu(page, customMenus);
    }

    /**
     * When the ZS user helper is off, the feedback item's URL is rewritten here; when it is on,
     * pageUserInfo supplies the app details instead.
     */
    private void setPubMenu(TriverPage page, ArrayList<TBPublicMenuItem> customMenus) {
        if (!CommonUtils.isZsUserHelperEnabled()) {
            useNewFeedBackUrl(page);
        }
        // Removal goes through TBPublicMenu's static item registry, so it drops the feedback entry
        // from the built-in items rather than from this instance's custom list.
        if (DensityUtils.shouldHideFeedback(page.getApp().getAppId())) {
            if (TBPublicMenu.getPublicMenu(R.id.uik_menu_feedback) != null) {
                TBPublicMenu.removePublicMenu(R.id.uik_menu_feedback);
            }
        }

        // Clicks on custom items are dispatched by item id; ids not listed below are ignored.
        mPublicMenu.addCustomMenus(customMenus, new TBPublicMenu.TBOnPublicMenuClickListener() {
            @Override
            public void onPublicMenuItemClicked(TBPublicMenuItem menuItem) {
                if (menuItem == null) {
                    return;
                }
                if (menuItem.getId() == R.id.menu_item_share) {
                    if (mApp == null) {
                        return;
                    }
                    // Share precedence: custom URL first, then custom event, then the default
                    // share() broadcast flow.
                    if (!TextUtils.isEmpty(mCustomShareUrl)) {
                        if(mCustomOpenOuter) {
                            RVProxy.get(IRouterProxy.class).openURL(mActivity, mPage, mCustomShareUrl, null, null);
                        } else {
                            mApp.openUrl(mCustomShareUrl, (Bundle)null);
                        }
                    } else if(!TextUtils.isEmpty(mCustomShareEvent)) {
                        mApp.sendEvent(mCustomShareEvent, new JSONObject());
                    }else {
                        share();
                    }
                } else if (menuItem.getId() == R.id.menu_item_about) {
                    // About needs a non-empty app id; developerVersion stays "" when the app model
                    // or its info model is missing.
                    if (mApp == null || TextUtils.isEmpty(mApp.getAppId())) {
                        return;
                    }
                    // developerVersion
                    String developerVersion = "";
                    AppModel appModel = mApp.getModel(AppModel.class);
                    if (appModel != null && appModel.getAppInfoModel() != null) {
                        developerVersion = appModel.getAppInfoModel().getDeveloperVersion();
                    }
                    // The about page gets the app id, a newContainer flag derived from the QR code
                    // URL, a fixed frameTempType and the developer version.
                    Uri aboutUri = Uri.parse(AppCheckUtils.getAboutUrl()).buildUpon()
                            .appendQueryParameter("appId", mApp.getAppId())
                            .appendQueryParameter("newContainer", String.valueOf(AppCheckUtils.isNewContainer(Uri.parse(mApp.getQrCodeUrl()))))
                            .appendQueryParameter("frameTempType", "pubArea")
                            .appendQueryParameter("developerVersion", developerVersion)
                            .build();
                    mApp.openUrl(aboutUri.toString(), (Bundle)null);
                } else if (menuItem.getId() == R.id.menu_item_auth_setting) {
                    if (mApp == null) {
                        return;
                    }
                    Uri aboutUri = Uri.parse(AppCheckUtils.getAuthSettingUrl()).buildUpon()
                            .appendQueryParameter("appId", mApp.getAppId())
                            .appendQueryParameter("frameTempType", "pubArea")
                            .build();
                    mApp.openUrl(aboutUri.toString(), (Bundle)null);
                } else if (menuItem.getId() == R.id.menu_item_debug_panel) {
                    // Ignored for non-debug sources and for apps that do not implement
                    // DebugPanelHost.
                    if (mApp == null || !DensityUtils.isDebugSource(mApp.getSourceType())) {
                        return;
                    }
                    if (!(mPage.getApp() instanceof DebugPanelHost)) {
                        return;
                    }
                    // The current state is read from the item's title: the "open" title means the
                    // panel is hidden. Visibility, title and the stored flag change together, so
                    // the next initMenu rebuilds the same state.
                    if (menuItem.getTitle().equals(ResourceUtils.getString(R.string.triver_kit_open_debug))) {
                        ((DebugPanelHost)mPage.getApp()).setDebugPanelVisible(true);
                        menuItem.setTitle(ResourceUtils.getString(R.string.triver_kit_close_debug));
                        KitPrefsStore.putBoolean("show_debug_panel", true);
                        ((DebugPanelHost)mPage.getApp()).setDebugPanelVisible(true);
                    } else {
                        ((DebugPanelHost)mPage.getApp()).setDebugPanelVisible(false);
                        menuItem.setTitle(ResourceUtils.getString(R.string.triver_kit_open_debug));
                        KitPrefsStore.putBoolean("show_debug_panel", false);
                        ((DebugPanelHost)mPage.getApp()).setDebugPanelVisible(false);
                    }
                } else if (menuItem.getId() == R.id.menu_item_open_proxy) {
                    if (mApp == null || !DensityUtils.isDebugSource(mApp.getSourceType())) {
                        return;
                    }
                    // The "open" title means no proxy is set: storing the QR code URL enables it,
                    // and storing null disables it, which matches initMenu's emptiness check on
                    // getProxyUrl.
                    if (menuItem.getTitle().equals(ResourceUtils.getString(R.string.triver_kit_open_proxy))) {
                        menuItem.setTitle(ResourceUtils.getString(R.string.triver_kit_close_proxy));
                        DensityUtils.setProxy(mPage.getApp().getAppId(), mPage.getApp().getQrCodeUrl());
                        ToastUtils.show(mActivity, "版本联调已开启");
                    } else {
                        menuItem.setTitle(ResourceUtils.getString(R.string.triver_kit_open_proxy));
                        DensityUtils.setProxy(mPage.getApp().getAppId(), (String)null);
                        ToastUtils.show(mActivity, "版本联调已关闭");
                    }
                } else if (menuItem.getId() == R.id.menu_item_report ) {
                    // The shop id comes from the app's QR code URL; nothing opens when no router
                    // proxy is registered.
                    IRouterProxy proxy = RVProxy.get(IRouterProxy.class);
                    Uri.Builder builder = Uri.parse("https://report.example/app/msd/buyer-aqcenter/index.html?source=252&shopId=" + ShopUtils.getShopId(mApp.getQrCodeUrl()) + "#/report-center").buildUpon();
                    if (proxy != null) {
                        proxy.openURL(mActivity, mPage, builder.build().toString(), null, null);
                    }
                }
            }
        });

        // Returns true only when the clicked built-in item has a non-empty bound event and that
        // event was sent; otherwise false leaves the click to TBPublicMenu.
        mPublicMenu.registerMenuCallBack(new TBPublicMenu.MenuCallBack() {
            @Override
            public boolean onDefaultItemClicked(TBPublicMenuItem item) {
                if(defaultMenuItem.contains(item.getId())) {
                    if(mDefaultMenuEvent != null && !TextUtils.isEmpty(mDefaultMenuEvent.get(item.getId()))) {
                        mApp.sendEvent(mDefaultMenuEvent.get(item.getId()), new JSONObject());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when no feedback item is registered. App metadata goes into a query-only inner
     * URI whose string form becomes the single encoded "query" parameter of the feedback URL.
     */
    private void useNewFeedBackUrl(TriverPage page) {
        TBPublicMenuItem item = TBPublicMenu.getPublicMenu(R.id.uik_menu_feedback);
        if (item != null) {
            Uri.Builder builder = Uri.parse("https://feedback.example").buildUpon();
            builder.appendQueryParameter("_ariver_appid", "YOUR_FEEDBACK_APP_ID");
            builder.appendQueryParameter("enableKeepAlive", "NO");
            Uri.Builder innerBuilder = new Uri.Builder();
            innerBuilder.appendQueryParameter("appId", page.getApp().getAppId());
            innerBuilder.appendQueryParameter("appLogo", page.getApp().getAppLogo());
            innerBuilder.appendQueryParameter("appName", page.getApp().getAppName());
            innerBuilder.appendQueryParameter("frameType", page.getApp().getFrameType());
            innerBuilder.appendQueryParameter("bizType", page.getApp().getBizType());
            innerBuilder.appendQueryParameter("subBizType", page.getApp().getSubBizType());
            innerBuilder.appendQueryParameter("appVersion", page.getApp().getAppVersion());
            innerBuilder.appendQueryParameter("appType", page.getApp().isWml() ? "wml" : "rv");
            innerBuilder.appendQueryParameter("fromPage", DensityUtils.getFromPage(page));
            innerBuilder.appendQueryParameter("templateId", page.getApp().getTemplateId());
            builder.appendQueryParameter("query", innerBuilder.build().toString());
            item.setNavUrl(builder.build().toString());
            TBPublicMenu.updatePublicMenu(item, false);
        }
    }

    /**
     * Returns true when the item exists and was handled. Built-in types ("message", "home",
     * "service", "feedback") take a URL as the new nav URL, or else bind the event, and ignore
     * title and icon. For example, replaceItem("home", t, i, "", "goHome", false) binds "goHome"
     * to the home id. Empty url and event still return true while changing nothing.
     */
    public boolean replaceItem(String type, String title, String iconUrl, String url, String event, boolean openOuter) {
        Map<String, Integer> defaultMenu = new HashMap<String, Integer>() {
            {
                put("message", R.id.uik_menu_wangxin);
                put("home", R.id.uik_menu_home);
                put("service", R.id.uik_menu_service);
                put("feedback", R.id.uik_menu_feedback);
            }
        };

        Map<String, Integer> customMenu = new HashMap<String, Integer>() {
            {
                put("share", R.id.menu_item_share);
            }
        };

        if (defaultMenu.containsKey(type)) {
            TBPublicMenuItem item = TBPublicMenu.getPublicMenu(defaultMenu.get(type));
            if (item != null) {
                if (!TextUtils.isEmpty(url)) {
                    item.setNavUrl(url);
                    TBPublicMenu.updatePublicMenu(item, false);
                } else if(!TextUtils.isEmpty(event)) {
                    if(mDefaultMenuEvent == null) {
                        mDefaultMenuEvent = new HashMap<>();
                    }
                    mDefaultMenuEvent.put(defaultMenu.get(type), event);
                }
                return true;
            }
        } else if (customMenu.containsKey(type)) {
            // Before initMenu there is no menu, so a "share" replacement returns false.
            TBPublicMenuItem item = mPublicMenu == null ? null : mPublicMenu.getCustomMenu(customMenu.get(type));
            if (item == null) {
                return false;
            }
            // Title and icon are set as given, including null, and the menu is told to redraw.
            item.setTitle(title);
            item.setIconUrl(iconUrl);
            mPublicMenu.notifyMenuChanged();
            // "share" is the only custom type, so this branch always runs. An empty url and event
            // send later share clicks back to share().
            if(TextUtils.equals(type, "share")) {
                mCustomShareUrl = url;
                mCustomShareEvent = event;
                mCustomOpenOuter = openOuter;
            }
            return true;
        } else {
            return false;
        }

        // Reached only when a built-in type is known but its item is not registered.
        return false;
    }

    /**
     * Each call replaces any earlier receiver with a new one before sending "onShare", so a reply broadcast is not
     * missed. A receiver unregisters itself only when the broadcast's app_id matches the current
     * app; broadcasts for other apps leave it registered.
     */
    public void share() {
        if (mShareReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mShareReceiver);
        }
        mShareReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        String appId = intent.getStringExtra("app_id");
                        // Replies are matched on the current page's app id; TextUtils.equals also
                        // treats two nulls as a match.
                        if (TextUtils.equals(appId, mPage.getApp().getAppId())) {
                            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this);
                            // The field is cleared only if it still refers to this receiver, so an
                            // older receiver cannot drop the reference to a newer one.
                            if (mShareReceiver == this) {
                                mShareReceiver = null;
                            }
                        }
                        return;
                    }
                };
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                mShareReceiver, new IntentFilter("com.taobao.triver.api.taobao.onShare.Broadcast"));
        mPage.getApp().sendEvent("onShare", new JSONObject());
    }

    /**
     * Returns a one-element array describing the app, or an empty array for a null app; it seeds
     * the list cached by RecentAppsManager so the current app comes first.
     */
    private JSONArray getCurrentItem(TriverApp app) {
        JSONArray curItems = new JSONArray();
        if (app != null) {
            JSONObject obj = new JSONObject();
            obj.put("icon", app.getAppLogo());
            obj.put("name", app.getAppName());
            obj.put("qrCodeUrl", app.getQrCodeUrl());
            obj.put("id", app.getAppId());
            curItems.add(obj);
        }
        return curItems;
    }

    /**
     * Runs only for a logged-in user and only until menuInited is set. The login check uses the
     * ariver App, which is null when the page's app is not a TriverAppHolder.
     */
    public void initRecently(final TriverPage page) {
        // already login
        App app = null;
        if (page.getApp() instanceof TriverAppHolder) {
            app = ((TriverAppHolder) page.getApp()).getAriverApp();
        }
        if (!RVProxy.get(RVAccountService.class).isLogin(app) || menuInited) {
            return;
        }
        // The "more" URL is read before the fetch and captured for the callback.
        final String defaultMoreUrl = CommonUtils.getRecentlyMoreUrl();
        RecentlyFetcher.fetch(new RecentlyCallback<TRVRecentlyModel>() {

            @Override
            public void onSuccess(TRVRecentlyModel result) {
                if (result != null) {
                    if (result.list != null && !result.list.isEmpty()) {
                        ArrayList<TBPublicMenuItem> items = new ArrayList<>();
                        int currentCount = 0;
                        int maxCount = result.list.size();
                        JSONArray curItems = getCurrentItem(page.getApp());
                        // Each fetched entry becomes a menu item. An entry with the current app's
                        // id stays in the menu row but is skipped for the cache, which already
                        // starts with that app; when the current app id is null, no fetched
                        // entries are cached.
                        for (; currentCount < maxCount; currentCount++) {
                            TRVRecentlyModel.RecentlyItem recentlyItem = result.list.get(currentCount);
                            TBPublicMenuItem item = new TBPublicMenuItem();
                            item.setIconUrl(recentlyItem.roundLogo);
                            item.setTitle(recentlyItem.name);
                            item.setNavUrl(recentlyItem.qrCodeUrl);
                            items.add(item);
                            // 去重代码
                            if (page.getApp() != null && page.getApp().getAppId() != null) {
                                if (page.getApp().getAppId().equals(recentlyItem.id)) {
                                    continue;
                                }
                                {
                                    JSONObject obj = new JSONObject();
                                    obj.put("icon", recentlyItem.roundLogo);
                                    obj.put("name", recentlyItem.name);
                                    obj.put("qrCodeUrl", recentlyItem.qrCodeUrl);
                                    obj.put("id", recentlyItem.id);
                                    curItems.add(obj);
                                }
                            }
                        }
                        // 调用缓存
                        RecentAppsManager.getInstance().save(curItems);
                        // A trailing "more" item with an empty title links to the more URL and
                        // closes the row.
                        TBPublicMenuItem moreItem = new TBPublicMenuItem();
                        moreItem.setIconDrawable(mActivity.getResources().getDrawable(R.drawable.triver_recently_more));
                        moreItem.setTitle("");
                        moreItem.setNavUrl(defaultMoreUrl);
                        items.add(moreItem);
                        mPublicMenu.addLiteProgram(items);
                        // A null or empty result leaves the flag unset, so a later initRecently
                        // call fetches again.
                        menuInited = true;
                    }
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                // Errors are only logged; no items are added and menuInited stays false.
                RVLogger.e(TAG, "onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + msg + "]");
            }

        });
    }

    /**
     * Returns null before initMenu or when the ZS user helper is off, the case in which
     * useNewFeedBackUrl handles feedback instead.
     */
    @Override
    public Bundle pageUserInfo() {
        if (mApp == null || !CommonUtils.isZsUserHelperEnabled()) {
            return null;
        }
        Bundle userInfo = new Bundle();
        Bundle zsUserHelper = new Bundle();
        JSONObject eventParams = new JSONObject();
        eventParams.put("appId", mApp.getAppId());
        eventParams.put("appName", mApp.getAppName());
        eventParams.put("appLogo", mApp.getAppLogo());
        eventParams.put("appVersion", mApp.getAppVersion());
        eventParams.put("frameType", mApp.getFrameType());
        eventParams.put("bizType", mApp.getBizType());
        eventParams.put("subBizType", mApp.getSubBizType());
        eventParams.put("appType", mApp.isWml() ? "wml" : "rv");
        eventParams.put("templateId", mApp.getTemplateId());
        eventParams.put("fromPage", DensityUtils.getFromPage(mPage));
        // Two different "fromPage" values are written: the one inside extraInfo comes from
        // DensityUtils.getFromPage, and the bundle-level one is the app's QR code URL.
        zsUserHelper.putSerializable("extraInfo", eventParams);
        zsUserHelper.putString("fromPage", mApp.getQrCodeUrl());
        userInfo.putBundle("ZSUserHelper", zsUserHelper);
        userInfo.putString("appId", mApp.getAppId());
        return userInfo;
    }

    /**
     * Null until initMenu creates the menu.
     */
    @Override
    public TBPublicMenu getPublicMenu() {
        return mPublicMenu;
    }
}
