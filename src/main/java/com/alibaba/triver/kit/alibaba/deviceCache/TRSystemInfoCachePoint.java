/*
 * Builds the reply to a cached "getSystemInfo" request by filling a SystemInfoProvider.Params from
 * the app's start parameters, its active page, its view spec provider and the platform proxies,
 * then passing it with the active page's activity to SystemInfoProvider. The provider is created
 * on the first request and reused for later ones. Battery level lives in static state shared by
 * every instance. The first read registers a receiver for battery broadcasts, and later reads
 * return the value that receiver keeps updating. Null comes back for any other worker, or when the
 * active page has no activity.
 */
package com.alibaba.triver.kit.alibaba.deviceCache;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.ViewUtils;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.v8worker.JSApiCachePoint;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;
import tb.SystemInfoProvider;

public class TRSystemInfoCachePoint implements JSApiCachePoint {

    static {
        ComponentRegistry.register(1143126926);
        ComponentRegistry.register(2114284691);
    }

    private SystemInfoProvider systemInfoProvider;

    public TRSystemInfoCachePoint() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public JSONObject getJsapiCacheData(String apiName, String worker, App app) {
        // Only a worker argument equal to "getSystemInfo" is served; an empty, null or different
        // worker falls through to the null return at the end.
        if (!TextUtils.isEmpty(worker) && TextUtils.equals(worker, "getSystemInfo")) {
            // The provider is created lazily on the first served request and kept on this instance
            // for later ones.
            if (systemInfoProvider == null) {
                systemInfoProvider = new SystemInfoProvider();
            }
            SystemInfoProvider.Params data = SystemInfoProvider.Params.obtain();
            // Start params of the active page win when that page has them; otherwise the app-level
            // start params are used.
            Bundle appStartParams = app.getActivePage() != null && app.getActivePage().getStartParams() != null ?
                    app.getActivePage().getStartParams() : app.getStartParams();
            // Bundle.getInt yields 0 when the key is absent, so a missing navigation bar status
            // reads as 0.
            data.navigationBarStatus = appStartParams.getInt("nxNavigationBarStatus");
            // The tab bar flag is read from the app-level start params even when the page params
            // were chosen above.
            data.tabBarEnabled = isTabBarEnabled(app);
            data.fullscreen = appStartParams.getBoolean("fullscreen", false);
            data.batteryPercentage = getBatteryPercentage();
            data.transparentTitle = ViewUtils.isTransparentTitle(appStartParams, appStartParams.getString("transparentTitle"));
            if (app.getAppContext() != null && app.getAppContext().getViewSpecProvider() != null) {
                ViewSpecProvider viewSpecProvider = app.getAppContext().getViewSpecProvider();
                data.titleBarHeight = viewSpecProvider.getTitleBarRawHeight();
                // The tab bar height comes as a MeasureSpec; getSize strips the mode bits and
                // keeps only the pixel size.
                data.tabBarHeight = View.MeasureSpec.getSize(viewSpecProvider.getTabBarHeightSpec());
            }
            Page page = app.getActivePage();
            if (null != page && null != page.getRender() && null != page.getRender().getView()) {
                // If there is no page, render or view, pageHeight keeps whatever default the
                // Params object carries.
                data.pageHeight = page.getRender().getView().getHeight();
            }
            if (RVProxy.get(RVEnvironmentService.class) != null) {
                data.productVersion = RVProxy.get(RVEnvironmentService.class).getProductVersion();
            }
            if (RVProxy.get(RVCommonAbilityProxy.class) != null) {
                RVCommonAbilityProxy commonAbilityProxy = RVProxy.get(RVCommonAbilityProxy.class);
                data.appAlias = commonAbilityProxy.getAppAlias();
                data.devicePerformance = commonAbilityProxy.getDevicePerformance();
                data.language = commonAbilityProxy.getLocalLanguage();
                data.fontSizeSetting = commonAbilityProxy.getFontSizeSetting();

            }
            data.appId = app.getAppId();
            JSONObject ret = null;
            // Without an active page and activity the filled Params are not used and null is
            // returned.
            if (app.getActivePage() != null && app.getActivePage().getPageContext().getActivity() != null) {
                Activity activity = app.getActivePage().getPageContext().getActivity();
                ret = systemInfoProvider.getSystemInfo(activity, data);
            }
            RVLogger.e("SystemInfoCache", "getJsapiCacheData");
            return ret;
        }
        return null;
    }

    /**
     * Returns true only when the app start params hold exactly "YES" (case-sensitive) under
     * enableTabBar and the app is on its first page; a null app or null params give false.
     */
    private boolean isTabBarEnabled(App app) {
        if (app == null) {
            return false;
        }
        Bundle starParams = app.getStartParams();
        if (starParams == null) {
            return false;
        }
        return TextUtils.equals("YES", starParams.getString("enableTabBar")) && app.isFirstPage();
    }

    /**
     * Shared by all instances; once true, reads stop re-registering and rely on the receiver to
     * refresh the level.
     */
    private static boolean batteryReceiverRegistered = false;
    /**
     * Last known percentage, 0 until a battery reading has been taken.
     */
    private static int batteryLevel = 0;
    private static final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                //电池的最大电量
                int scale = intent.getIntExtra("scale", 100);
                //当前电量
                int status = intent.getIntExtra("level", 0);
                // Integer percentage of level over scale, e.g. level 37 with scale 50 gives 3700 /
                // 50 = 74; a missing scale defaults to 100, so the level passes through unchanged.
                batteryLevel = status * 100 / scale;
                RVLogger.d("SystemInfoCache", "ACTION_BATTERY_CHANGED..." + batteryLevel);
            }
        }

    };

    private int getBatteryPercentage() {
        // Once registered, the receiver keeps batteryLevel current, so the cached value is
        // returned directly.
        if (batteryReceiverRegistered) {
            return batteryLevel;
        }

        try {
            Context mContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            IntentFilter batteryStatusIntentFilter = new IntentFilter();
            batteryStatusIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Battery-changed broadcasts are sticky, so registerReceiver hands back the latest one
            // at once, giving a reading before the receiver ever fires.
            Intent batteryStatusIntent = mContext.registerReceiver(batteryReceiver, batteryStatusIntentFilter);
            // The flag is set before the returned intent is read, so even if that read throws,
            // later calls go straight to the cached value.
            batteryReceiverRegistered = true;
            if (Intent.ACTION_BATTERY_CHANGED.equals(batteryStatusIntent.getAction())) {
                int scale = batteryStatusIntent.getIntExtra("scale", 100);
                int status = batteryStatusIntent.getIntExtra("level", 0);
                batteryLevel = status * 100 / scale;
                return batteryLevel;
            }
        } catch (Exception e) {
            // Any exception is only logged; the call then returns the last known level, which is 0
            // if no reading was ever taken.
            RVLogger.e("getCurrentBatteryPercentage...e=" + e);
        }
        return batteryLevel;
    }

    @Override
    public void onFinalized() {
    }
}
