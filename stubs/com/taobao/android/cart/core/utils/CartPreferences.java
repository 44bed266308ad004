// Stand-in for the cart SDK's preferences (com.taobao.android.cart.core.utils.CartPreferences):
// whether the cart is opened for the first time, kept in the app's shared preferences.
package com.taobao.android.cart.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CartPreferences {

    private static final String NAME = "cart_preferences";
    private static final String KEY_FIRST_ENTER = "is_first_enter";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getIsFirstEnter(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_ENTER, true);
    }

    public static void setIsFirstEnter(Context context, boolean isFirstEnter) {
        prefs(context).edit().putBoolean(KEY_FIRST_ENTER, isFirstEnter).apply();
    }
}
