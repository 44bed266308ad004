/*
 * Reads navigator theme values out of a NavPayload so call sites need no null checks. Each getter
 * returns null, or a fallback colour, when the payload or the needed theme is missing. The default
 * and special themes are read for background colours and item themes, and the active default and
 * active special themes for background pictures and item themes. getNavThemeType returns Image or
 * Color from the payload's active flag.
 */
package com.taobao.android.shop.util;

import android.text.TextUtils;

import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.utils.ColorParseUtil;

import tb.ClassLoadTracker;

public class NavigatorModelUtil {
    public static final String NavThemeType_Active_True = "true";

    static {
        ClassLoadTracker.track(1356309947);
    }

    /**
     * Only an exact, case-sensitive match of active with "true" gives Image; a null payload, a
     * null flag or a value such as "True" gives Color.
     */
    public static NavThemeType getNavThemeType(NavigatorModel.NavPayload payload) {
        NavThemeType type = NavThemeType.NavThemeType_Color;
        if (payload != null) {
            if (TextUtils.equals(payload.active, NavThemeType_Active_True)) {
                type = NavThemeType.NavThemeType_Image;
            }
        }
        return type;
    }

    /**
     * An empty or missing colour gives 0, which as an ARGB int is fully transparent; 0 is also
     * passed to parseColor as its fallback.
     */
    public static int getDefaultBgColorInt(NavigatorModel.NavPayload navPayload){
        String defaultBgColor = getDefaultBgColor(navPayload);
        return !TextUtils.isEmpty(defaultBgColor) ? ColorParseUtil.parseColor(defaultBgColor,0) : 0;
    }

    /**
     * Falls back to -1 instead, which as an ARGB int is opaque white, so a missing special colour
     * differs from a missing default one.
     */
    public static int getSpecialBgColorInt(NavigatorModel.NavPayload navPayload){
        String specialBgColor = getSpecialBgColor(navPayload);
        return !TextUtils.isEmpty(specialBgColor) ? ColorParseUtil.parseColor(specialBgColor,-1) : -1;
    }
    /**
     * Private; its value reaches callers only as the parsed int from getDefaultBgColorInt.
     */
    private static String getDefaultBgColor(NavigatorModel.NavPayload payload) {
        String bgColor = null;
        if (payload != null && payload.defaultTheme != null) {
            bgColor = payload.defaultTheme.bgColor;
        }
        return bgColor;
    }

    public static String getDefaultItemTheme(NavigatorModel.NavPayload payload) {
        String itemTheme = null;
        if (payload != null && payload.defaultTheme != null) {
            itemTheme = payload.defaultTheme.itemTheme;
        }
        return itemTheme;
    }

    private static String getSpecialBgColor(NavigatorModel.NavPayload payload) {
        String bgColor = null;
        if (payload != null && payload.specialTheme != null) {
            bgColor = payload.specialTheme.bgColor;
        }
        return bgColor;
    }

    public static String getSpecialItemTheme(NavigatorModel.NavPayload payload) {
        String itemTheme = null;
        if (payload != null && payload.specialTheme != null) {
            itemTheme = payload.specialTheme.itemTheme;
        }
        return itemTheme;
    }

    /**
     * Active themes are read for a background picture rather than a colour.
     */
    public static String getActiveDefaultBgPic(NavigatorModel.NavPayload payload) {
        String bgPic = null;
        if (payload != null && payload.activeDefaultTheme != null) {
            bgPic = payload.activeDefaultTheme.bgPic;
        }
        return bgPic;
    }

    public static String getActiveDefaultItemTheme(NavigatorModel.NavPayload payload) {
        String itemTheme = null;
        if (payload != null && payload.activeDefaultTheme != null) {
            itemTheme = payload.activeDefaultTheme.itemTheme;
        }
        return itemTheme;
    }

    public static String getActiveSpecialBgPic(NavigatorModel.NavPayload payload) {
        String bgPic = null;
        if (payload != null && payload.activeSpecialTheme != null) {
            bgPic = payload.activeSpecialTheme.bgPic;
        }
        return bgPic;
    }

    public static String getActiveSpecialItemTheme(NavigatorModel.NavPayload payload) {
        String itemTheme = null;
        if (payload != null && payload.activeSpecialTheme != null) {
            itemTheme = payload.activeSpecialTheme.itemTheme;
        }
        return itemTheme;
    }


    public enum NavThemeType{
        NavThemeType_Color,
        NavThemeType_Image
    }
}
