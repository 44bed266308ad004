package com.taobao.android.shop.utils;

import com.taobao.statistic.TBS;

/**
 * The shop's event tracking.
 */
public class ShopTrackUtils {
    /** the analytics event id of something shown on a page */
    private static final int EVENT_ID_EXPOSE = 2201;

    /** Something shown on the page: its event name and its arguments ("k=v,k=v"). */
    public static void commitEvent(String page, String arg1, String args) {
        TBS.Ext.commitEvent(page, EVENT_ID_EXPOSE, arg1, null, null, args);
    }

    /** A loft page's web page has loaded, or failed to: its arguments ("k=v,k=v"). */
    public static void commitLoadStat(String args) {
        commitEvent("Page_ShopLoft", "LoadStat", args);
    }
}
