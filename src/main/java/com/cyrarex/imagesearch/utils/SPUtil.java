/*
 * Reads and writes strings in one private preferences file named "image_search", which each call
 * opens again.
 */
package com.cyrarex.imagesearch.utils;

import android.content.Context;

/**
 * The image search kit's preferences file.
 */
public class SPUtil {
    private static final String NAME = "image_search";

    public static String getString(Context context, String key, String fallback) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, fallback);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
