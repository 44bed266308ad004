package com.taobao.android.interactive.shortvideo;

import android.content.Context;

import com.taobao.android.interactive.utils.ScreenUtils;

/**
 * The short video pages' shared helpers.
 */
public class BarrageConfig {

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
