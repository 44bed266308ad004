package com.taobao.homepage.utils;

import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * The extra values of a home page setting: when the part it configures shows (its position, such
 * as "top_bar"), they are sent as the show event's arguments.
 */
public final class ExtraUtils {

    private ExtraUtils() {
    }

    public static void handleExtras(Context context, String position, Map<String, String> extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Page_Home_Show-" + position);
        builder.setEventPage("Page_Home");
        builder.setProperties(extras);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
