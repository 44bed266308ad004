package com.taobao.android.interactive.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The screen's size in pixels, for the short video pages, and their short notes.
 */
public class ScreenUtils extends tb.ScreenUtils {

    /** the screen's width in pixels */
    public static int getScreenWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** whether the device can show the full-screen video page: Android 4.1 and later */
    public static boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    /** a short note at the given place of the screen (a Gravity, 17 its centre) */
    public static void showToast(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
