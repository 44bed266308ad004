// Stand-in for the cart SDK's density helper (com.taobao.android.cart.core.utils.CartDensityUtil).
package com.taobao.android.cart.core.utils;

import android.content.Context;

public class CartDensityUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
