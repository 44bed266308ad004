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
}
