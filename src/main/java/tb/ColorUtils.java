package tb;

import android.graphics.Color;

/** Colours of the live home cards' templates ("#RRGGBB", "#AARRGGBB"). */
public class ColorUtils {

    /** The template's colour; an empty or malformed one gives black. */
    public static int parseColor(String color) {
        if (color == null || color.trim().length() == 0) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** The colour with the given alpha (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
