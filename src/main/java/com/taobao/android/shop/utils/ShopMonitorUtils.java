package com.taobao.android.shop.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The shop pages' alarms: each failed request or fallback is reported to the monitor under the
 * shop module, with the gateway's code and message where there is a response.
 */
public class ShopMonitorUtils {

    private static final String MODULE = "Page_Shop";

    public static void commitHomeRequestFail(MtopResponse response) {
        commitRequestFail("shopFetch", response);
    }

    public static void commitGetMenuRequestFail(MtopResponse response) {
        commitRequestFail("shopMenu", response);
    }

    public static void commitWeAppPageViewRequestFail(MtopResponse response) {
        commitRequestFail("weappPageView", response);
    }

    public static void commitShopDowngradeSimple() {
        AppMonitor.Alarm.commitFail(MODULE, "shopDowngrade", "DOWNGRADE", "simple");
    }

    public static void commitWeexRenderFail(String args) {
        AppMonitor.Alarm.commitFail(MODULE, "weexRender", args, "RENDER_FAIL", "weex render failed");
    }

    public static void commitWeexDowngrade(String args) {
        AppMonitor.Alarm.commitFail(MODULE, "weexDowngrade", args, "DOWNGRADE", "weex downgraded");
    }

    private static void commitRequestFail(String point, MtopResponse response) {
        String code = response == null ? null : response.getRetCode();
        String msg = response == null ? null : response.getRetMsg();
        AppMonitor.Alarm.commitFail(MODULE, point, code, msg);
    }
}
