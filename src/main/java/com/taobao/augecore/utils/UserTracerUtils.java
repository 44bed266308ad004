package com.taobao.augecore.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * The crowd config's tracking: each question (the crowd ids asked), its answer and the caller's
 * token as a custom event.
 */
public class UserTracerUtils {
    private static final String PAGE = "Auge";

    public static void sendCustomHitSingle(String groupId, String result, String token) {
        send("auge_single", groupId, result, token);
    }

    public static void sendCustomHitMulti(String groupIds, String results, String token) {
        send("auge_multi", groupIds, results, token);
    }

    private static void send(String event, String asked, String answer, String token) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(PAGE);
        builder.setProperty("groupId", asked);
        builder.setProperty("result", answer);
        builder.setProperty("token", token);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
