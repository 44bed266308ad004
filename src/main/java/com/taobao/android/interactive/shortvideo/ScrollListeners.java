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

    public static void setContinuousPlayStatus(boolean continuous, String bizType) {
        prefs().edit().putBoolean(bizType == null ? "" : bizType, continuous).apply();
    }

    /** Off until it is turned on. */
    public static boolean getContinuousPlayStatus(String bizType) {
        return prefs().getBoolean(bizType == null ? "" : bizType, false);
    }
}
