package com.taobao.android.shop.utils;

import com.taobao.android.shop.util.UIUtil;

/**
 * Sizes of the shop pages in the screen's pixels.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return UIUtil.dp2px(dp);
    }
}
