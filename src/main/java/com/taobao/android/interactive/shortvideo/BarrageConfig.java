package com.taobao.android.interactive.shortvideo;

import android.content.Context;

import com.taobao.android.interactive.utils.ScreenUtils;

/**
 * The short video pages' shared helpers.
 */
public class BarrageConfig {

    private static boolean sEnabled;

    /** the barrage switch of the page (the player's barrage element turns it) */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /** Off until it is turned on. */
    public static boolean isEnabled() {
        return sEnabled;
    }

    /** whether a cell can show a barrage: the switch is on, or can be turned on by the player */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * The extras that a video list request carries: the page's source values and its link's values
     * (those of its first video, which are cleared when another video opens).
     */
    public static java.util.Map<String, Object> build(com.taobao.android.interactive.shortvideo.model.ActivityInfo info) {
        java.util.Map<String, Object> ext = new java.util.HashMap<>();
        if (info == null) {
            return ext;
        }
        if (info.extraParams != null) {
            ext.putAll(info.extraParams);
        }
        putIfSet(ext, "source", info.source);
        putIfSet(ext, "scene", info.scene);
        putIfSet(ext, "sourcePageName", info.sourcePageName);
        putIfSet(ext, "trackInfo", info.trackInfo);
        putIfSet(ext, "playType", info.playType);
        putIfSet(ext, "bizParameters", info.bizParameters);
        putIfSet(ext, "tppParameters", info.tppParameters);
        return ext;
    }

    private static void putIfSet(java.util.Map<String, Object> map, String key, String value) {
        if (!android.text.TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /** a short note at the given place of the screen (a Gravity, 17 its centre) */
    public static void showToast(Context context, String text, int gravity) {
        ScreenUtils.showToast(context, text, gravity);
    }

    /** whether a page opened without its source says so: only in a debuggable build */
    public static boolean shouldWarnSource(Context context) {
        return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** the url with name=value added to its query */
    public static String appendParam(String url, String name, String value) {
        if (url == null) {
            url = "";
        }
        return android.net.Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }
}
