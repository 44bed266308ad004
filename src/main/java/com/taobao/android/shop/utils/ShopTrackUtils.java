package com.taobao.android.shop.utils;

import android.text.TextUtils;

import com.taobao.statistic.TBS;
import com.taobao.weapp.WeAppEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's event tracking.
 */
public class ShopTrackUtils {
    /** the analytics event id of something shown on a page */
    private static final int EVENT_ID_EXPOSE = 2201;

    /** the spm of the trends tab */
    public static final String SPM_TAB_TENDENCY = "tab_tendency";

    /** Something shown on the page: its event name and its arguments ("k=v,k=v"). */
    public static void commitEvent(String page, String arg1, String args) {
        TBS.Ext.commitEvent(page, EVENT_ID_EXPOSE, arg1, null, null, args);
    }

    /** A loft page's web page has loaded, or failed to: its arguments ("k=v,k=v"). */
    public static void commitLoadStat(String args) {
        commitEvent("Page_ShopLoft", "LoadStat", args);
    }

    /** The tracking properties of a page that the page engine shows: its page name once parsed. */
    public static Map<String, String> getWeAppPageProperties(WeAppEngine engine) {
        Map<String, String> properties = new HashMap<>();
        if (engine != null && !TextUtils.isEmpty(engine.getPageName())) {
            properties.put("weapp_page", engine.getPageName());
        }
        return properties;
    }
}
