/*
 * Turns CSS color strings into a form that Color.parseColor accepts, then parses them. Short hex
 * is doubled, rgb()/rgba() become #aarrggbb, and anything else passes through trimmed and
 * lowercased.
 */
package android.taobao.windvane.wvc.view.color;

import android.graphics.Color;

/**
 * CSS colours of wvc styles: "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)" and
 * the names that android.graphics.Color knows.
 */
public class WVColorTool {

    /**
     * Gives the colour as a string that Color.parseColor reads.
     */
    public static String convertColorToHEX(String rawValue) {
        String value = rawValue.trim().toLowerCase();
        // Each digit is doubled: #abc becomes #aabbcc.
        if (value.startsWith("#") && value.length() == 4) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < 4; i++) {
                sb.append(value.charAt(i)).append(value.charAt(i));
            }
            return sb.toString();
        }
        if (value.startsWith("rgb")) {
            // The numbers are read between the first '(' and the last ')'. A malformed number
            // throws NumberFormatException.
            String[] parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split(",");
            int alpha = 255;
            if (parts.length > 3) {
                // Alpha is a 0..1 fraction: rgba(255,0,0,0.5) gives round(127.5) = 128, so the
                // result is #80ff0000.
                alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
            }
            int color = Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()));
            return String.format("#%08x", color);
        }
        return value;
    }

    public static int parseColor(String rawValue) {
        return Color.parseColor(convertColorToHEX(rawValue));
    }
}
