// Stand-in for the cart kit's helpers (com.taobao.cart.kit.utils.CartUtils): toasts, colours and
// the texts of the cart list items; called members only.
package com.taobao.cart.kit.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

public class CartUtils {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * A colour that does not parse gives the default.
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Null shows as an empty text.
     */
    public static String getCartTextViewString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Drops the trailing zeros of the decimals and a dot left alone: "12.50" gives "12.5", "12.00"
     * gives "12".
     */
    public static String delZeroAndDot(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
