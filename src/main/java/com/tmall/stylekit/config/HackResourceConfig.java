package com.tmall.stylekit.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * The skin the style kit uses: the path of the last skin package that loaded (kept in the kit's
 * preferences); without one the app's own resources are the default skin.
 */
public final class HackResourceConfig {
    private static final String PREFS = "stylekit_skin";
    private static final String KEY_SKIN_PATH = "custom_skin_path";

    private HackResourceConfig() {
    }

    public static String getCustomSkinPath(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SKIN_PATH, "");
    }

    public static void saveSkinPath(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SKIN_PATH, path).apply();
    }

    public static boolean isDefaultSkin(Context context) {
        return TextUtils.isEmpty(getCustomSkinPath(context));
    }
}
