package tb;

import android.content.Context;

import com.taobao.android.dinamic.property.ScreenTool;

/**
 * Sizes of the live pages' templates in pixels: "np" is a dp, "ap" (or no unit) a point of a
 * 375 point wide screen.
 */
public class ResolutionUtils {

    public static int parseSize(Context context, String value, int defaultValue) {
        return ScreenTool.getPx(context, value, defaultValue);
    }

    /** The size that a live page's key ("12ap", "4.5np", ...) gives, in pixels. */
    public static int getPixelSize(Context context, String value, int defaultValue) {
        return parseSize(context, value, defaultValue);
    }

    public static int toPixel(Context context, String value, int defaultValue) {
        return parseSize(context, value, defaultValue);
    }

    public static int getSize(Context context, String value, int defaultValue) {
        return parseSize(context, value, defaultValue);
    }
}
