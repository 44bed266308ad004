/*
 * Holds process-wide order settings in static fields. init stores the application context and the
 * ttid, app name and app version read through OrderProfiler, then forces the OrderEngine singleton
 * into being. The API name, API version, app name and app version getters each check the
 * "trade_debug_order" shared preferences for an override first. Each falls back to a fixed default
 * or to the value captured at init. Preferences are reachable only while a context is stored, so
 * before init or after free every getter returns its fallback.
 */
package com.taobao.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.order.protocol.ApiProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.ExternalInject;

public class OrderSdk {
    private static Context sAppContext;
    private static String sAppTtid;
    private static String sAppName;
    private static String sAppVersion;

    private static boolean sPrintLog = false;
    @ExternalInject
    private static ApiProtocol sApiProtocol;

    public static void init(Context context) {
        // getApplicationContext keeps the stored reference independent of the lifetime of the
        // passed Activity or Service.
        sAppContext = context.getApplicationContext();
        sAppTtid = OrderProfiler.getTtid(sAppContext);
        sAppName = OrderProfiler.getAppName(sAppContext);
        sAppVersion = OrderProfiler.getAppVersion(sAppContext);
        // Touching the engine here runs its constructor, and with it TemplateManager setup, at
        // init time.
        OrderEngine.getInstance(); // init
    }

    /**
     * True only after init has set all four fields non-null; free makes it false again.
     */
    public static boolean isValidEngine() {
        return !(sAppContext == null || sAppTtid == null || sAppName == null || sAppVersion == null);
    }

    /**
     * Clears only the init values; the log switch and sApiProtocol keep their state.
     */
    public static void free() {
        sAppContext = null;
        sAppTtid = null;
        sAppName = null;
        sAppVersion = null;
    }

    public static boolean isPrintLog() {
        return sPrintLog;
    }

    public static void setLogSwitcher(boolean open) {
        sPrintLog = open;
    }

    public static String getAppTtid() {
        return sAppTtid;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Returns the injected protocol only while the log switch is on; otherwise it returns null,
     * even if a protocol was set.
     */
    public static ApiProtocol getApiProtocol() {
        return isPrintLog() ? sApiProtocol : null;
    }

    public static void setApiProtocol(ApiProtocol apiProtocol) {
        sApiProtocol = apiProtocol;
    }

    public static String getListApiName() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String orderListName = null;
        if (sharedPreferences != null) {
            orderListName = sharedPreferences.getString("orderListName", null);
        }
        // An empty stored name counts as absent, so a stored "" still yields the default list API
        // name.
        if (TextUtils.isEmpty(orderListName)) {
            orderListName = "mtop.order.queryBoughtList";
        }
        return orderListName;
    }

    public static String getListApiV() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String orderListVersion = null;
        if (sharedPreferences != null) {
            orderListVersion = sharedPreferences.getString("orderListVersion", null);
        }
        if (TextUtils.isEmpty(orderListVersion)) {
            orderListVersion = "4.0";
        }
        return orderListVersion;
    }

    public static String getDetailApiName() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String orderDetailName = null;
        if (sharedPreferences != null) {
            orderDetailName = sharedPreferences.getString("orderDetailName", null);
        }
        if (TextUtils.isEmpty(orderDetailName)) {
            orderDetailName = "mtop.order.queryDetail";
        }
        return orderDetailName;
    }

    public static String getDetailApiV() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String orderDetailVersion = null;
        if (sharedPreferences != null) {
            orderDetailVersion = sharedPreferences.getString("orderDetailVersion", null);
        }
        if (TextUtils.isEmpty(orderDetailVersion)) {
            orderDetailVersion = "4.0";
        }
        return orderDetailVersion;
    }

    public static String getAppName() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String orderAppName = null;
        if (sharedPreferences != null) {
            orderAppName = sharedPreferences.getString("orderAppName", null);
        }
        // Falls back to the name captured in init, which is null before init or after free.
        if (TextUtils.isEmpty(orderAppName)) {
            orderAppName = getAppNameInternal();
        }
        return orderAppName;
    }

    private static String getAppNameInternal() {
        return sAppName;
    }

    public static String getAppVersion() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String orderAppVersion = null;
        if (sharedPreferences != null) {
            orderAppVersion = sharedPreferences.getString("orderAppVersion", null);
        }
        if (TextUtils.isEmpty(orderAppVersion)) {
            orderAppVersion = getAppVersionInternal();
        }
        return orderAppVersion;
    }

    private static String getAppVersionInternal() {
        return sAppVersion;
    }

    /**
     * Fetched on every call rather than cached. Returns null when no context is stored, and every
     * getter here treats null as no override.
     */
    public static SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = null;
        if (sAppContext != null) {
            sharedPreferences = sAppContext.getSharedPreferences("trade_debug_order", Context.MODE_APPEND);
        }
        return sharedPreferences;
    }
}
