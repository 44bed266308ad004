/*
 * Resolves style strings to colours, drawables and pixel sizes. Named resources go through
 * resourcesOf, which picks the skin's or the app's resources, and identifier, which turns a name
 * into an id through the resource manager's cache keyed by package, type and name; colours are
 * also cached by their raw string in the style manager's LRU cache.
 */
package com.tmall.stylekit.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.tmall.stylekit.manager.HackResourceManager;
import com.tmall.stylekit.manager.StyleManager;

/**
 * The style data's values as Android values: "#RRGGBB" or "@color/name" colours, "@drawable/name"
 * pictures, "@dimen/name" or numeric sizes (plain numbers and "dp" in dp, "sp", "px"). A named
 * resource is looked up in the loaded skin first, then in the app's own resources.
 */
public class HackResourceUtils {
    private static final String COLOR = "@color/";
    private static final String DRAWABLE = "@drawable/";
    private static final String DIMEN = "@dimen/";

    /**
     * -1 when the value is missing or unknown (the selectors take -1 as "not given").
     */
    public static int getColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        // Keyed by the raw string, so "#ff0000" and "#FF0000" are cached apart.
        LruCache<String, Integer> cache = StyleManager.getInstance().getColorCaches();
        Integer cached = cache.get(value);
        if (cached != null) {
            return cached;
        }
        int color = -1;
        try {
            if (value.startsWith(COLOR)) {
                Resources res = resourcesOf(value.substring(COLOR.length()), "color");
                if (res != null) {
                    color = res.getColor(identifier(res, value.substring(COLOR.length()), "color"));
                }
            } else {
                // Color.parseColor takes "#RRGGBB", "#AARRGGBB" and a few colour names; anything
                // else throws and gives -1.
                color = Color.parseColor(value.trim());
            }
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
            // A failed parse returns before the put, so it is tried again next call; a null
            // resources object instead leaves -1, which is cached.
            return -1;
        }
        cache.put(value, color);
        return color;
    }

    public static Drawable getDrawable(String value) {
        if (TextUtils.isEmpty(value) || !value.startsWith(DRAWABLE)) {
            return null;
        }
        String name = value.substring(DRAWABLE.length());
        Resources res = resourcesOf(name, "drawable");
        try {
            return res == null ? null : res.getDrawable(identifier(res, name, "drawable"));
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * 0 for a missing value; -1 and -2 (match and wrap) stay as they are.
     */
    public static int getDimensionPixelSize(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String v = value.trim();
        try {
            if (v.startsWith(DIMEN)) {
                String name = v.substring(DIMEN.length());
                Resources res = resourcesOf(name, "dimen");
                return res == null ? 0 : res.getDimensionPixelSize(identifier(res, name, "dimen"));
            }
            if (v.endsWith("px")) {
                // No density is applied: "12.6px" rounds to 13.
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
            }
            if (v.endsWith("sp")) {
                return StyleKitDimenUtils.sp2px(Float.parseFloat(v.substring(0, v.length() - 2)));
            }
            // "8dp" and "8" both go on to dp2px, giving 24 px at density 3.
            if (v.endsWith("dp")) {
                v = v.substring(0, v.length() - 2);
            }
            float number = Float.parseFloat(v);
            // Checked after the dp suffix is cut, so "-1dp" also stays -1.
            if (number == -1 || number == -2) {
                return (int) number;
            }
            return StyleKitDimenUtils.dp2px(number);
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
            return 0;
        }
    }

    /**
     * The skin's resources when the skin holds the name, else the app's own.
     */
    private static Resources resourcesOf(String name, String type) {
        HackResourceManager manager = HackResourceManager.getInstance();
        Resources skin = manager.getmResources();
        // The skin wins only when it has a nonzero id for this exact name and type, so a skin can
        // replace single resources while the rest come from the app.
        if (skin != null && manager.getSkinPackageName() != null
                && skin.getIdentifier(name, type, manager.getSkinPackageName()) != 0) {
            return skin;
        }
        return manager.getmDefaultResource();
    }

    private static int identifier(Resources res, String name, String type) {
        HackResourceManager manager = HackResourceManager.getInstance();
        // A reference comparison: the lookup package must match whichever resources object
        // resourcesOf picked.
        boolean skin = res == manager.getmResources();
        String packageName = skin ? manager.getSkinPackageName() : manager.getDefaultPackageName();
        String key = packageName + ":" + type + "/" + name;
        int id = manager.getIdentifierCache(key);
        // Any cached 0 leads to a fresh lookup, so a name that resolves to 0 is looked up again on
        // every call.
        if (id == 0) {
            id = res.getIdentifier(name, type, packageName);
            manager.putIdentifierCache(key, id);
        }
        return id;
    }
}
