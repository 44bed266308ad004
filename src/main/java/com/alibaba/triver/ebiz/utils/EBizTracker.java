package com.alibaba.triver.ebiz.utils;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/** Tracks the e-commerce actions that a mini app asks the host for (user track custom events, 2101 clicks). */
public class EBizTracker {
    private static final int CLICK = 2101;

    /** The mini app's key, which the events are counted under; null when its info is not known. */
    public static String getTrackingId(AppInfoModel appInfo) {
        return appInfo == null ? null : appInfo.getAppKey();
    }

    /** An action on one item: the mini app, the item, the tracking id and the spm of the page it leads to. */
    public static void commitItemEvent(String page, String event, String appId, String itemId, String trackingId,
                                       String spmUrl) {
        Map<String, String> args = new HashMap<>();
        args.put("miniapp_id", appId);
        args.put("item_id", itemId);
        args.put("tracking_id", trackingId);
        args.put("spm-url", spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(page, CLICK, event, null, null, args).build());
    }
}
