package android.taobao.windvane.wvc.parse;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics used by the wvc layout. Until a context is given, the system's metrics are used.
 */
public class DisplayMetricsHolder {
    private static DisplayMetrics sDisplayMetrics;

    public static void initDisplayMetrics(Context context) {
        sDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (sDisplayMetrics == null) {
            sDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        }
        return sDisplayMetrics;
    }

    public static int getViewportwidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getViewportHeight() {
        return getDisplayMetrics().heightPixels;
    }
}
