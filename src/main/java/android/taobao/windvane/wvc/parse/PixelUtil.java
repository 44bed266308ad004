package android.taobao.windvane.wvc.parse;

import android.util.TypedValue;

/**
 * Unit conversions for wvc attribute values, which arrive in DIP.
 */
public class PixelUtil {

    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, DisplayMetricsHolder.getDisplayMetrics());
    }

    /**
     * Reads a number such as "12" or "12px"; anything else gives defaultValue.
     */
    public static float getFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim().toLowerCase().replace("px", ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
