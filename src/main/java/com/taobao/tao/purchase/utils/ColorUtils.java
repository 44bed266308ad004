/*
 * Treats a color as dark when its weighted luminance (0–255) is below 128; alpha is ignored.
 */
package com.taobao.tao.purchase.utils;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtils {

    /**
     * 按亮度（ITU-R BT.601 权重）判断颜色是否偏暗
     */
    public static boolean isDarkColor(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 128;
    }
}
