package com.alipay.android.app.ui.quickpay.util;

import android.graphics.Color;

/**
 * 元素样式取值
 */
public class UIPropUtil {

    /**
     * 颜色值如 #ff6600、#80ff6600，不合法时抛出IllegalArgumentException
     */
    public static int getColorByValue(String value) {
        return Color.parseColor(value.trim());
    }
}
