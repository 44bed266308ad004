package com.taobao.taolivehome.utils;

import android.content.Context;

/**
 * The home page's device facts on the live kit's ones: the status bar's height, which the page's
 * tab strip sits below when the page draws under the status bar.
 */
public class AndroidUtils extends com.taobao.taolive.uikit.utils.AndroidUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
