package com.alibaba.triver.kit.api.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** The status bar's text colour of a mini app's screen: dark text on a light bar, or light text. */
public class StatusBarUtils {

    /** Dark status bar text when darkText is true (Android 6 and later), light text otherwise. */
    public static void setStatusBarDarkText(Activity activity, boolean darkText) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** A light bar (light mode) has dark text. */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        setStatusBarDarkText(activity, lightMode);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkText) {
        setStatusBarDarkText(activity, darkText);
    }

    /** The "dark" style: dark status bar text and icons. */
    public static void setDarkStyle(Activity activity, boolean dark) {
        setStatusBarDarkText(activity, dark);
    }
}
