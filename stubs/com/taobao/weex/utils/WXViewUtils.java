/*
 * Stand-in for the Weex SDK's view size helpers (com.taobao.weex.utils.WXViewUtils): the screen's
 * size in pixels.
 */
package com.taobao.weex.utils;

import android.content.Context;
import android.content.res.Resources;

public class WXViewUtils {

    public static int getScreenHeight(Context context) {
        return context == null ? -1 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context == null ? -1 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
