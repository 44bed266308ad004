/*
 * Turns color strings into Android color ints and builds left-to-right linear gradients from them.
 * Both gradient methods pass each string through parseColor with 0 as the fallback, so an
 * unreadable entry becomes color 0, and a single color is doubled so the gradient gets two equal
 * stops and draws as a solid fill.
 */
package com.taobao.android.purchase.core.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ColorUtils {

    /**
     * Hex RGB to int
     * example： #FFFFFFFF
     * #FF00FF00
     *
     * @param strColor original color string
     * @param def      value returned when the color string cannot be parsed
     * @return parsed color value
     */
    public static int parseColor(String strColor, int def) {
        int iColor = def;

        if (strColor != null && strColor.length() > 0) {

            // Lowercasing means the hex filter below only has to test 'a'-'f', and the fixed
            // locale keeps the result the same whatever the device locale is.
            strColor = strColor.toLowerCase(Locale.SIMPLIFIED_CHINESE);

            StringBuilder colorBuilder = new StringBuilder("#");

            // Only indexes 1 to 8 are read, so the character at index 0 is never copied (the
            // builder already starts with '#') and anything after the ninth character is ignored.
            // Characters outside 0-9 and a-f are dropped, so "#12 34 56" becomes "#123456".
            int len = 9;
            for (int i = 1; i < len; i++) {
                if (i < strColor.length()) {
                    char c = strColor.charAt(i);
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')) {
                        colorBuilder.append(c);
                    }
                }
            }

            strColor = colorBuilder.toString();

            // Only the #RRGGBB and #AARRGGBB lengths reach Color.parseColor; "#fff" has length 4,
            // so def is returned.
            if (strColor.length() == 7 || strColor.length() == 9) {
                iColor = Color.parseColor(strColor);
            }
        }
        return iColor;
    }

    public static GradientDrawable getGradientDrawable(List<String> strColors) {

        GradientDrawable drawable = null;

        if (strColors != null && strColors.size() > 0) {
            if (strColors.size() == 1) {
                // The copy is added to the caller's own list, which stays one element longer after
                // the call.
                strColors.add(strColors.get(0));
            }
            drawable = getGradientDrawable(strColors.toArray(new String[strColors.size()]));
        }

        return drawable;
    }

    public static GradientDrawable getGradientDrawable(String[] strColors) {

        GradientDrawable drawable = null;

        if (strColors != null && strColors.length > 0) {
            if (strColors.length == 1) {
                strColors = new String[]{strColors[0], strColors[0]};
            }

            List<Integer> colors = new ArrayList<>();

            for (Object objColor : strColors) {
                String color = objColor instanceof String ? (String) objColor : null;
                int iColor = parseColor(color, 0);
                colors.add(iColor);
            }

            int count = colors.size();
            int[] intColors = new int[count];
            for (int i = 0; i < count; i++) {
                int color = colors.get(i);
                intColors[i] = color;
            }

            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intColors);
        }

        return drawable;
    }
}
