package com.taobao.android.interactive.shortvideo;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

/**
 * The short video pages' continuous play setting (a finished video scrolls on to the next one),
 * kept per business type in the app's preferences.
 */
public class ScrollListeners {

    private static final String PREFS = "interactive_continuous_play";

    private static SharedPreferences prefs() {
        return Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** hears that the list may scroll on by itself now: the continuous play setting changed */
    public interface ScrollListener {
        void onScrollIdle(boolean scrollByUser);
    }

    private static final java.util.List<ScrollListener> sListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void addListener(ScrollListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(ScrollListener listener) {
        sListeners.remove(listener);
    }

    /** whether a finished video scrolls on to the next one for this business type */
    public static boolean canAutoScroll(String bizType) {
        return getContinuousPlayStatus(bizType);
    }

    public static void setContinuousPlayStatus(boolean continuous, String bizType) {
        prefs().edit().putBoolean(bizType == null ? "" : bizType, continuous).apply();
        for (ScrollListener listener : sListeners) {
            listener.onScrollIdle(false);
        }
    }

    /** Off until it is turned on. */
    public static boolean getContinuousPlayStatus(String bizType) {
        return prefs().getBoolean(bizType == null ? "" : bizType, false);
    }
}
