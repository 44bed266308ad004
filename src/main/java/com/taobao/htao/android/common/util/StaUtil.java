/*
 * Sets the page name and the spm-cnt property for an activity in the UT analytics tracker. Both
 * read activity meta-data from the manifest, page_name for the page name and spmb for the spm B
 * part, and each falls back to the class name with a trailing "Activity" removed. Lookups are
 * cached by full class name in two static ArrayMaps, so a successful lookup is not repeated for
 * the life of the process.
 */
package com.taobao.htao.android.common.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * UT stat helpers.
 *
 */
public class StaUtil {

    private static final String DOT = ".";
    private static final String KEY_PAGE_NAME = "page_name";
    private static final String PAGE_NAME_PREFIX = "Page_";

    private static final String KEY_SPMB = "spmb";
    private static final String VALUE_SPMA = "a21wu";

    private static final String KEY_SPM_CNT = "spm-cnt";

    /**
     * Values may be null when an activity declares no page_name, and that null is cached too.
     */
    private static ArrayMap<String, String> sPageNameCache = new ArrayMap<String, String>();
    private static ArrayMap<String, String> sSpmBCache = new ArrayMap<String, String>();

    /**
     * Builds spm-cnt as a21wu.<spmB>-<region>.0.0 in lower case, e.g. spmb 12345 with selected
     * country code US gives a21wu.12345-us.0.0. It is rebuilt on each call, so a change of
     * selected region is picked up.
     */
    public static void updateSpmCnt(Activity activity) {
        String region = EditionPositionSwitcher.getSelectedPosition(activity).countryCode.toLowerCase();
        String pageName = getSpmBFromMetaData(activity).toLowerCase();
        String spmbWithRegion = pageName + "-" + region;
        String spmCnt = VALUE_SPMA + "." + spmbWithRegion + ".0.0";
        //持续更新spmCnt
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(KEY_SPM_CNT, spmCnt);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    /**
     * The tracker receives "Page_" plus the pure page name, or the name unchanged when it starts
     * with "http".
     */
    public static void updatePageName(Activity activity) {
        String pageName = getPageName(activity);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }

    /*
     * 获取pageName,如果activity声明了"page_name", 则用"page_name"
     * 否则用"Page_" + activity 的类名，不需要手动调用
     */
    private static String getPageName(Activity activity) {
        if (activity == null) {
            return "Unknown";
        }

        String pageName = getPurePageName(activity);
        // A URL declared as page_name is passed through without the Page_ prefix.
        if (pageName != null && pageName.startsWith("http")) {
            return pageName;
        }

        return PAGE_NAME_PREFIX + pageName;
    }

    /**
     * Returns the integer spmb meta-data as text, else the pure page name; the result is cached
     * even when it came from the fallback.
     */
    private static String getSpmBFromMetaData(Activity activity) {
        String activityname = activity.getClass().getName();

        String spmB = null;
        if (sSpmBCache.containsKey(activityname)) {
            return sSpmBCache.get(activityname);
        }

        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // spmb must be declared as an integer, and -1 marks it as absent, so a declared
                // value of -1 also takes the fallback.
                int pageName = info.metaData.getInt(KEY_SPMB, -1);
                if (pageName != -1) {
                    spmB = Integer.toString(pageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(spmB)) {
            spmB = getPurePageName(activity);
        }
        sSpmBCache.put(activityname, spmB);
        return spmB;
    }

    /*
     * 为UT提供纯净的pageName，不需要加PAGE_NAME_PREFIX "Page_"前缀
     */
    private static String getPurePageName(Activity activity) {
        if (activity == null) {
            return "Unknown";
        }

        String pageName = getUtAliasFromMetaData(activity);

        if (TextUtils.isEmpty(pageName)) {
            pageName = getActivitySimpleName(activity);
        }
        return pageName;
    }

    /**
     * Returns the page_name meta-data string or null. A missing PackageManager or a
     * NameNotFoundException returns null without caching, so the lookup is tried again on the next
     * call.
     */
    private static String getUtAliasFromMetaData(Activity activity) {
        String activityname = activity.getClass().getName();

        String pageName = null;
        if (sPageNameCache.containsKey(activityname)) {
            return sPageNameCache.get(activityname);
        }

        try {
            PackageManager pm = activity.getPackageManager();
            if (pm == null) {
                return pageName;
            }

            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                pageName = info.metaData.getString(KEY_PAGE_NAME, null);
            }
            sPageNameCache.put(activityname, pageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return pageName;
        }

        return pageName;
    }

    /**
     * Keeps the part after the last '.', e.g. com.x.HomeActivity gives HomeActivity and then Home;
     * a name without '.' uses getSimpleName unchanged.
     */
    private static String getActivitySimpleName(Activity activity) {
        if (activity == null) {
            return "";
        }
        String clzName = activity.getClass().getName();
        int index = clzName.lastIndexOf('.');
        if (index == -1) {
            return activity.getClass().getSimpleName();
        } else {
            clzName = clzName.substring(index + 1);
            index = clzName.lastIndexOf("Activity");
            // Strips only when "Activity" ends the name, so ActivityList stays as it is, while a
            // class named just Activity becomes an empty string.
            if (index != -1 && (index + "Activity".length()) == clzName.length()) {
                clzName = clzName.substring(0, index);
            }
            return clzName;
        }
    }

}
