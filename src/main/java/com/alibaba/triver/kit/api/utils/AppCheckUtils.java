package com.alibaba.triver.kit.api.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** Facts of the device and of its memory that a mini app may ask for. */
public class AppCheckUtils {

    /** The device: brand, model, Android version, processor cores, screen size (px) and total memory (bytes). */
    public static JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("systemVersion", Build.VERSION.RELEASE);
        info.put("cpuCores", Runtime.getRuntime().availableProcessors());
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("totalMemory", memory(context).totalMem);
        }
        return info;
    }

    /** The memory: the app's Java heap (max, total, free) and the device's total and available memory, in bytes. */
    public static JSONObject getMemoryInfo() {
        JSONObject info = new JSONObject();
        Runtime runtime = Runtime.getRuntime();
        info.put("javaHeapMax", runtime.maxMemory());
        info.put("javaHeapTotal", runtime.totalMemory());
        info.put("javaHeapFree", runtime.freeMemory());
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context != null) {
            ActivityManager.MemoryInfo memory = memory(context);
            info.put("deviceTotal", memory.totalMem);
            info.put("deviceAvailable", memory.availMem);
            info.put("lowMemory", memory.lowMemory);
        }
        return info;
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(memory);
        }
        return memory;
    }

    /** A page of the web (http/https) inside the app: its menu checks the app's auth setting off the main thread. */
    public static boolean needsAsyncLoad(String pageUrl) {
        return pageUrl != null && (pageUrl.startsWith("http://") || pageUrl.startsWith("https://"));
    }

    /** The kit's own page (an error page), which has no URL of the app. */
    public static boolean isLocalPage(String pageUrl) {
        return TextUtils.isEmpty(pageUrl);
    }

    /** The app's about page; the kit config's "aboutUrl" overrides it. */
    public static String getAboutUrl() {
        return kitConfig("aboutUrl", "https://m.duanqu.com/about/index.html");
    }

    public static String getAuthSettingUrl() {
        return kitConfig("authSettingUrl", "https://m.duanqu.com/auth-setting/index.html");
    }

    /** A link that asks for the new container ("_ariver_ns=1" or the engine's own "_ariver_appid" link). */
    public static boolean isNewContainer(Uri uri) {
        return uri != null && uri.isHierarchical()
                && ("1".equals(uri.getQueryParameter("_ariver_ns")) || !TextUtils.isEmpty(uri.getQueryParameter("_ariver_appid")));
    }

    /** The unique id of this visit of a mini app: its start parameter "visitUniqueId". */
    public static String getVisitUniqueId(android.os.Bundle startParams) {
        return startParams == null ? null : startParams.getString("visitUniqueId");
    }

    /** A mini app's link: one that names its app. */
    public static boolean isAppUrl(Uri uri) {
        return !TextUtils.isEmpty(getAppId(uri));
    }

    /** The app id of a mini app link, null for another link. */
    public static String getAppId(Uri uri) {
        return TelescopeLog.getAppId(uri);
    }

    private static String kitConfig(String name, String defaultValue) {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        String value = configProxy == null ? null : configProxy.getConfigsByGroupAndName("triver_common_config", name, defaultValue);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** Whether the links that an app hands the host are checked against the trusted domains (the kit's switch). */
    public static boolean needCheckDomain(com.alibaba.ariver.app.api.App app) {
        return app != null && com.alibaba.triver.utils.CommonUtils.isIconDomainChecked();
    }
}
