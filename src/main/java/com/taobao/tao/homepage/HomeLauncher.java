/*
 * Starts the home-page module. `init` stores the Application, sets up Dinamic/DinamicX and the
 * recommend views, and seeds two gateway flags from shared preferences. It keeps those preferences
 * in step with the Orange namespace homepage_switch. It registers a Nav hook that hands shop and
 * Tmall URLs to TBShopRouter. Through Coordinator it registers two Weex components and starts the
 * advertising-ID lookup, Facebook deferred links and attribution callbacks. Both link sources post
 * to one main-looper handler, and once either has opened a link the other is ignored. The static
 * mApplication set by `init` is read by the hook and the link code, so `init` must run before they
 * fire.
 */
package com.taobao.tao.homepage;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.usergrowth.uga.UgaClient;
import com.alibaba.intl.usergrowth.uga.UgaConfig;
import com.alibaba.intl.usergrowth.uga.attr.UgaAttrCallback;
import com.alibaba.intl.usergrowth.uga.interfaces.IDeviceInfo;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.intl.usergrowth.uga.util.UgaUtil;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.taobao.android.dinamic.ext.DinamicExt;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.nav.Nav;
import com.taobao.android.task.Coordinator;
import com.taobao.android.utils.Debuggable;
import com.taobao.gateway.track.GatewayUtTrack;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.adapter.EffectSwitchCoordinator;
import com.taobao.homepage.adapter.FactoryAdapter;
import com.taobao.homepage.business.permission.SharedPreferenceUtil;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.lifecycle.PopCenterActivityLifecycle;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.launcherpoint.installstat.AdvertisingIdClient;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.view.widget.weex.NestedScrollViewWXContainer;
import com.taobao.tao.recommend2.view.widget.weex.RECContainerView;
import com.taobao.tao.recommend3.dinamic.RmdDynamicUtil;
import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.TBShopRouterConfig;
import com.taobao.tao.shop.TBShopRouterResult;
import com.taobao.tao.util.GetAppKeyFromSecurity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.ut.mini.UTAnalytics;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class HomeLauncher implements Serializable {
    //设备的详细等级
    public static volatile String deviceHML = "h";
    /**
     * Global UT property name under which the fetched advertising ID is published in
     * FetchAdidTask.onPostExecute.
     */
    private static final String UT_KEY_GPS_ADID = "gps_adid";
    private static final String PREF_KEY_CHECKED_COUNTRY_CODE = "PREF_KEY_CHECKED_COUNTRY_CODE";
    private static final String PREF_KEY_SELECTED_EDITION_CODE = "PREF_KEY_SELECTED_EDITION_CODE";

    /**
     * Bound to the main looper so link navigation requested from SDK callbacks runs on the UI
     * thread. Both link callbacks in initFbWithGuiyin share this one instance, and its flags are
     * what let only one link source win.
     */
    private final Handler mHandler = new FBwithGuiyinHandler(Looper.getMainLooper());
    /**
     * Message codes read by FBwithGuiyinHandler.handleMessage: 1 carries a Facebook target URL, 2
     * an attribution link.
     */
    private static final int FB_MESSAGE_FLAG = 1;
    private static final int GUIYIN_MESSAGE_FLAG = 2;
    private static final String TAG = HomeLauncher.class.getSimpleName();
    public static Application mApplication;

    public void init(Application application, HashMap<String, Object> map) {
        mApplication = application;
        HomePageEventCenter.getInstance();
        // Called before the SharedPreferenceUtil reads and writes below, which are given no
        // context of their own.
        SharedPreferenceUtil.getSharedPreferences(application.getApplicationContext());
        AliDinamicX.init(application.getApplicationContext(), Debuggable.isDebug());
        DinamicExt.initDinamic();
        HomePageUtility.initDinamic();
        RmdDynamicUtil.registeRmdView();
        // The return value is discarded; the call matters for its side effect of writing GLOBAL
        // when no edition or country code is stored yet.
        getSelectedEditionCode(getApplication());

        EffectSwitchCoordinator.init();
        // These flags come from preferences that the Orange listener below writes, so a value
        // fetched in one run reaches FactoryAdapter and GatewayUtTrack only at the next `init`.
        // The defaults false and true match what the listener stores when a key is missing.
        boolean homeGatewayDegrade = SharedPreferenceUtil.getBoolean("gateway_state", false);
        HLog.d(TAG, "homeGatewayDegrade = " + homeGatewayDegrade);
        FactoryAdapter.homeGatewayDegrade = homeGatewayDegrade;
        boolean gatewayAppMonitorDegrade = SharedPreferenceUtil.getBoolean(GatewayUtTrack.APP_MONITOR_DEGRADE, true);
        GatewayUtTrack.gatewayAppMonitorDegrade = gatewayAppMonitorDegrade;

        HomePageManager.getDataRepository().getContentDataSource(HomePageUtils.getContainerId()).loadCache(true);

        PopCenterActivityLifecycle popDebugLifecycle = new PopCenterActivityLifecycle();
        OnLineMonitor.registerOnActivityLifeCycle(popDebugLifecycle);
        // Weex registration and link setup are handed to Coordinator instead of running inline. A
        // WXException from either registration is only logged, and initFbWithGuiyin still runs.
        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WXSDKEngine.registerComponent("MC-ContainerView", NestedScrollViewWXContainer.class);
                    WXSDKEngine.registerComponent("RC-GuessView", RECContainerView.class);
                } catch (WXException e) {
                    RLog.e("Weex exception:", e);
                }
                //初始化fb和guiyin
                initFbWithGuiyin();
            }
        });

        // On each homepage_switch update it rereads the whole namespace and rewrites both flags. A
        // non-empty value goes through HomePageUtility.toBoolean; an empty or missing value resets
        // gateway_state to false and the app-monitor flag to true. The static fields set in `init`
        // are not touched here.
        OConfigListener listener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                Map<String, String> result = OrangeConfig.getInstance().getConfigs(namespace);
                HLog.d(TAG, "result", result.get("homeGatewayDegrade"));
                String homeGatewayDegrade = result.get("homeGatewayDegrade");
                if (!TextUtils.isEmpty(homeGatewayDegrade)) {
                    SharedPreferenceUtil.putBoolean("gateway_state", HomePageUtility.toBoolean(homeGatewayDegrade));
                } else {
                    SharedPreferenceUtil.putBoolean("gateway_state", false);
                }

                String gatewayAppMonitorDegrade = result.get(GatewayUtTrack.APP_MONITOR_DEGRADE);
                if (!TextUtils.isEmpty(gatewayAppMonitorDegrade)) {
                    SharedPreferenceUtil.putBoolean(GatewayUtTrack.APP_MONITOR_DEGRADE, HomePageUtility.toBoolean(gatewayAppMonitorDegrade));
                } else {
                    SharedPreferenceUtil.putBoolean(GatewayUtTrack.APP_MONITOR_DEGRADE, true);
                }
                // EffectSwitchCoordinator.init() returns the coordinator, which is then told to
                // refresh its switches after both flags are stored.
                EffectSwitchCoordinator.init().updateEffectSwitcher();
            }
        };

        OrangeConfig.getInstance().getConfigs("homepage_switch");
        OrangeConfig.getInstance().registerListener(new String[]{"homepage_switch"}, listener, true);

        initShopCommon();

    }

    /**
     * Falls back to Globals.getApplication() while mApplication is still null, that is, before
     * `init` has run.
     */
    public static Application getApplication() {
        return mApplication == null ? Globals.getApplication() : mApplication;
    }

    public static String getDeviceHML() {
        return deviceHML;
    }

    /**
     * The GLOBAL initial value is returned only if reading preferences throws before the first
     * lookup. Otherwise the result is the stored edition code, else the stored country code. When
     * both are empty, GLOBAL is written under the country key but the empty value just read is
     * what is returned.
     */
    static String getSelectedEditionCode(Context context) {
        String selectedEditionCode = "GLOBAL";
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            selectedEditionCode = sharedPreferences.getString(PREF_KEY_SELECTED_EDITION_CODE, null);
            if (TextUtils.isEmpty(selectedEditionCode)) {
                selectedEditionCode = sharedPreferences.getString(PREF_KEY_CHECKED_COUNTRY_CODE, null);
                if (TextUtils.isEmpty(selectedEditionCode)) {
                    // commit() writes synchronously, so the key exists before this method returns.
                    sharedPreferences.edit().putString(PREF_KEY_CHECKED_COUNTRY_CODE, "GLOBAL").commit();
                }
            }
        } catch (Exception ignored) {
        }
        return selectedEditionCode;
    }


    private void initShopCommon() {
        // Prior hook registered with priority 3. It returns true to let navigation go on, or false
        // to consume it when TBShopRouter matched the shop URL and redirected.
        Nav.registerPriorHooker((context, intent) -> {
            boolean b = true;
            if (isShopUrl(intent.getDataString())) {
                // When a rule matches, the router calls back with the rewritten URI, and that URI
                // is opened from the application context instead of the original intent.
                TBShopRouterResult tbShopRouterResult = TBShopRouter.router(intent.getDataString()).match(((tbShopPageType, uri) -> {
                    Log.e(TAG, "handleUrlRoute: " + uri);
                    Uri parse = Uri.parse(uri);
                    Nav.from(HomeLauncher.mApplication.getApplicationContext()).toUri(parse);
                }));
                if (tbShopRouterResult.urlMatched) {
                    b = false;
                }
            }
            return b;
        }, 3);

        // Router setup uses the app key at index 0 from the security store, the package TTID, the
        // online environment and the rule file shop-rule.json.
        TBShopRouter.init(mApplication, TBShopRouterConfig
                .newBuilder()
                .appKey(GetAppKeyFromSecurity.getAppKey(0), com.taobao.tao.TaoPackageInfo.getTTID())
                .envOnline()
                .ruleFileName("shop-rule.json", 3, 3)
                .build());
    }

    private boolean isShopUrl(String url) {
        String match = "(.*?)shop.m.taobao.com/shop/shop(_)?index.htm(.*?)|(.*?)shop(.+)?.m.taobao.com/(.*?)|(.+)?.m.tmall.com(.*?)|(.+)?.tmall.com(.*?)";
        return Pattern.matches(match, url);
    }

    private void initFbWithGuiyin() {
        //归因回调 及 fb获取
        //获取gps_adid
        AsyncTask<String, Void, String> fetchAdidTask = new FetchAdidTask(mApplication);
        // The advertising-ID lookup runs as an AsyncTask. UgaUtil.deviceInfo is therefore replaced
        // whenever it finishes, with no ordering against UgaClient.init below.
        fetchAdidTask.execute("");
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        try {
            SecurityGuardManager.getInitializer().initialize(mApplication);
        } catch (SecException e) {
            e.printStackTrace();
        }
        // A deferred Facebook link with a non-empty target_url is posted at once as message 1. A
        // null link and an empty target are only logged.
        UgaClient.getIntance().DeferredAppLinkData(mApplication, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    String fb_tatget_url = appLinkData.getArgumentBundle().getString("target_url", "");
                    LogTrack.logi(TAG, "FaceBook target_url is " + fb_tatget_url);
                    if (!TextUtils.isEmpty(fb_tatget_url)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = FB_MESSAGE_FLAG;
                        msg.obj = fb_tatget_url;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    LogTrack.loge(TAG, "data is null");
                }
            }
        });

        //记录归因回调的url的代码
        UgaClient.getIntance().setUgaAttrCallback(new UgaAttrCallback() {
            @Override
            public void call(String link) {
                LoggerFactory.getLogger().error("归因回调链接：%s", link);
                if (!TextUtils.isEmpty(link)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = GUIYIN_MESSAGE_FLAG;
                    msg.obj = link;
                    mHandler.sendMessageDelayed(msg, 2000);
                }
            }
        });

        UgaConfig config = new UgaConfig("YOUR_UGA_APP_KEY", "alibaba",mApplication);
        // Client init comes only after both callbacks above are installed.
        UgaClient.getIntance().init(config);
    }



    /**
     * The flags are read and written only in handleMessage on the main looper, so messages are
     * handled one at a time. The first source to navigate sets its flag, and every later message
     * from the other source is skipped.
     */
    private static class FBwithGuiyinHandler extends Handler {
        private final Object lock = new Object();
        private boolean hasOpenFB = false;
        private boolean hasOpenGuiYin = false;

        public FBwithGuiyinHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FB_MESSAGE_FLAG:
                    String fb_tatget_url = (String) msg.obj;
                    LogTrack.logi(TAG, "fb_tatget_url（Nav）: " + fb_tatget_url);
                    // A Facebook URL opens only if no attribution link has opened yet. Repeated
                    // Facebook messages are not blocked by hasOpenFB.
                    if (!hasOpenGuiYin) {
                        synchronized (lock) {
                            hasOpenFB = true;
                            Nav.from(Globals.getApplication().getApplicationContext()).toUri(fb_tatget_url);
                        }
                    }
                    break;
                case GUIYIN_MESSAGE_FLAG:
                    String guiyinUrl = (String) msg.obj;
                    LogTrack.logi(TAG, "guiyinUrl （Nav）: " + guiyinUrl);
                    // Mirror of the Facebook case: the attribution link opens only while no
                    // Facebook target has been opened.
                    if (!hasOpenFB) {
                        synchronized (lock) {
                            hasOpenGuiYin = true;
                            Nav.from(Globals.getApplication().getApplicationContext()).toUri(guiyinUrl);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holds the Application weakly so the pending lookup does not keep it reachable. It returns
     * the advertising ID, or an empty string on failure.
     */
    private static class FetchAdidTask extends AsyncTask<String, Void, String> {
        private final WeakReference<Application> weakRefApplication;

        public FetchAdidTask(Application application) {
            weakRefApplication = new WeakReference<Application>(application);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String adid = "";
            try {
                // Any exception from the lookup or from reading its result is caught, and the
                // method returns the empty string.
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(weakRefApplication.get());
                if (!TextUtils.isEmpty(adInfo.getId())) {
                    adid = adInfo.getId();
                    LogTrack.logi(TAG,"doInBackground: adid:" + adid);
                    return adid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }


        @Override
        protected void onPostExecute(String adid) {
            // Runs on the main thread. An empty ID leaves the UT property and UgaUtil.deviceInfo
            // unchanged.
            if (!TextUtils.isEmpty(adid)) {
                Log.e(TAG, "onPostExecute: adid " + adid);
                UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(UT_KEY_GPS_ADID, adid);
                // Replaces the device-info provider with one that always returns this fetched ID,
                // whatever context is passed in.
                UgaUtil.deviceInfo = new IDeviceInfo() {
                    @Override
                    public String getAdId(Context context) {
                        return adid;
                    }
                };
                // The Application reference is dropped only after a successful fetch.
                weakRefApplication.clear();
            }else {
                LogTrack.logi(TAG,"onPostExecute: ======adid==== null ");
            }

        }
    }
}
