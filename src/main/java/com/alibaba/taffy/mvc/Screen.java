/*
 * Reads width, height and density from the current display metrics on every call, with no caching.
 */
package com.alibaba.taffy.mvc;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息，每次读取当前的显示参数（随旋转变化）
 */
public class Screen {

    private final Context context;

    public Screen(Context context) {
        // Keeps the application context, so a passed Activity is not retained.
        this.context = context.getApplicationContext();
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getWidthPixels() {
        return metrics().widthPixels;
    }

    public int getHeightPixels() {
        return metrics().heightPixels;
    }

    public float getDensity() {
        return metrics().density;
    }
}
