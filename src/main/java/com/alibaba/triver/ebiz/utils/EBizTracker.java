package com.alibaba.triver.ebiz.utils;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.utils.KitUtils;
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

    /** Whether the host app serves the e-commerce pages itself: it registers an e-biz proxy (IEBizProxy). */
    public static boolean isEnabled() {
        return ExtensionPoint.as(IEBizProxy.class).nullable().create() != null;
    }

    /** An action of a mini app that the kit's own pages serve, with the app's tracking id. */
    public static void commitEvent(String page, String event, String appId, String trackingId) {
        Map<String, String> args = new HashMap<>();
        args.put("miniapp_id", appId);
        args.put("tracking_id", trackingId);
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(page, CLICK, event, null, null, args).build());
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

    /** An action of a mini app's page, with the spm of the page that opened the app. */
    public static void track(String page, String event, String appId, String spm) {
        track(page, event, appId, spm, new HashMap<String, String>());
    }

    /** An action on one object (a shop, an item) of a mini app. */
    public static void track(String page, String event, String appId, String objectId, String spm) {
        Map<String, String> args = new HashMap<>();
        args.put("object_id", objectId);
        track(page, event, appId, spm, args);
    }

    /** An action on one item, with the spm of the page that it leads to. */
    public static void track(String page, String event, String appId, String itemId, String spm, String spmUrl) {
        Map<String, String> args = new HashMap<>();
        args.put("item_id", itemId);
        args.put("spm-url", spmUrl);
        track(page, event, appId, spm, args);
    }

    /** An action of a mini app with its own values. */
    public static void track(String page, String event, String appId, String spm, Map<String, String> params) {
        Map<String, String> args = new HashMap<>(params);
        args.put("miniapp_id", appId);
        args.put("spm_ori", spm);
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(page, CLICK, event, null, null, args).build());
    }

    /** The spm that the app was opened with (its start parameter "spm"), "" without one. */
    public static String buildSpm(Bundle trackInfo) {
        String spm = trackInfo == null ? null : trackInfo.getString("spm");
        return spm == null ? "" : spm;
    }

    /** Whether following is offered as subscribing (the kit's subscription switch). */
    public static boolean isSubscribeScene() {
        return KitUtils.isSubscriptionEnabled();
    }
}
