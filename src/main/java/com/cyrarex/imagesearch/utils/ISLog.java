/*
 * Writes verbose and info lines to Android's log, with "ImageSearch." placed before the caller's
 * tag.
 */
package com.cyrarex.imagesearch.utils;

import android.util.Log;

/**
 * The image search kit's log.
 */
public class ISLog {
    private static final String PREFIX = "ImageSearch.";

    public static void Logv(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }
}
