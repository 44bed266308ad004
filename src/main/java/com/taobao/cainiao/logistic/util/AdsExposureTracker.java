package com.taobao.cainiao.logistic.util;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * Reports the logistics page's advertisements through the app's analytics: an exposure (while
 * exposures are on) and a click, each with the ad's tracking arguments.
 */
public final class AdsExposureTracker {
    private static final AdsExposureTracker INSTANCE = new AdsExposureTracker();
    private static final String PAGE = "Page_CNMailDetail";

    private volatile boolean exposureEnabled = true;
    /** an ad shown while exposures were off: reported when they are on again */
    private volatile String pendingUtLdArgs;

    private AdsExposureTracker() {
    }

    public static AdsExposureTracker getInstance() {
        return INSTANCE;
    }

    public void setExposureEnabled(boolean enabled) {
        exposureEnabled = enabled;
        if (enabled && pendingUtLdArgs != null) {
            String utLdArgs = pendingUtLdArgs;
            pendingUtLdArgs = null;
            trackExposure(utLdArgs);
        }
    }

    /** an ad the page shows: reported now, or once exposures are on again; null drops one that waits */
    public void setUtLdArgs(String utLdArgs) {
        if (utLdArgs != null && exposureEnabled) {
            trackExposure(utLdArgs);
        } else {
            pendingUtLdArgs = utLdArgs;
        }
    }

    public void trackExposure(String utLdArgs) {
        if (exposureEnabled && !TextUtils.isEmpty(utLdArgs)) {
            send("ld_ads_exposure", utLdArgs);
        }
    }

    /** the same as trackExposure(utLdArgs), in the form trackClick takes */
    public void trackExposure(Context context, String utLdArgs) {
        trackExposure(utLdArgs);
    }

    public void trackClick(Context context, String utLdArgs) {
        if (!TextUtils.isEmpty(utLdArgs)) {
            send("ld_ads_click", utLdArgs);
        }
    }

    /** the same as trackExposure */
    public void reportExposure(String utLdArgs) {
        trackExposure(utLdArgs);
    }

    /** the same as trackClick */
    public void reportClick(Context context, String utLdArgs) {
        trackClick(context, utLdArgs);
    }

    private void send(String event, String utLdArgs) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(PAGE);
        builder.setProperty("utLdArgs", utLdArgs);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
