/*
 * Stand-in for the Weex SDK's view size helpers (com.taobao.weex.utils.WXViewUtils): the screen's
 * height in pixels.
 */
package com.taobao.weex.utils;

import android.content.Context;

public class WXViewUtils {

    public static int getScreenHeight(Context context) {
        return context == null ? -1 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
