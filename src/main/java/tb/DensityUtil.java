package tb;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen density helpers of the UI components.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height of the status bar, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The screen's density (pixels a dp). */
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
