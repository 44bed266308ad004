package com.taobao.android.home.component.moniter;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Follows the home page's top banner (its ads) through one showing of the page: each step (the
 * page's start, the ad request and its answer, the pages scrolled to, the loop's start and end)
 * is kept with its time and values, and the steps so far are sent as one analytics event; the
 * last send ends the track.
 */
public final class AdvMonitor {

    private static final List<String> POINTS = new ArrayList<>();
    private static long startTime;

    private AdvMonitor() {
    }

    /** Starts a new track (dropping the steps of an earlier one when asked). */
    public static synchronized void startTrack(boolean reset) {
        if (reset) {
            POINTS.clear();
        }
        startTime = System.currentTimeMillis();
    }

    public static void addPointEvent(String name) {
        addPointEvent(name, null);
    }

    public static synchronized void addPointEvent(String name, Map<String, Object> params) {
        StringBuilder point = new StringBuilder(name).append('@').append(System.currentTimeMillis() - startTime);
        if (params != null && !params.isEmpty()) {
            point.append(params.toString());
        }
        POINTS.add(point.toString());
    }

    /** A step of the banner's loop ("loop_start", "loop_end") with why it happened. */
    public static void addLooPointEvent(String name, String reason) {
        addPointEvent(name + ":" + reason, null);
    }

    /** Sends the steps so far; the last send also ends the track. */
    public static void sendUtAsync(boolean isLast) {
        String points;
        synchronized (AdvMonitor.class) {
            points = POINTS.toString();
            if (isLast) {
                POINTS.clear();
            }
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Page_Home_AdvMonitor");
        builder.setEventPage("Page_Home");
        builder.setProperty("points", points);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
