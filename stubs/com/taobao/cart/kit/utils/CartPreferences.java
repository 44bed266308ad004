// Stand-in for the cart kit's preferences (com.taobao.cart.kit.utils.CartPreferences): how many more
// times the list shows its back-to-top tip, kept in the app's shared preferences; called members only.
package com.taobao.cart.kit.utils;

import android.content.Context;

public class CartPreferences {

    private static final String NAME = "cart_kit_preferences";
    private static final String KEY_FAST_BACK_TOP_TIPS_TIMES = "fast_back_top_tips_times";
    /** A new user sees the tip this many times. */
    private static final int DEFAULT_FAST_BACK_TOP_TIPS_TIMES = 3;

    public static int getFastBackTopTipsTimes(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getInt(KEY_FAST_BACK_TOP_TIPS_TIMES, DEFAULT_FAST_BACK_TOP_TIPS_TIMES);
    }
}
