package tb;

import android.content.res.Resources;

/** The screen's sizes, as the title views fit their texts into it. */
public class DisplayUtil {

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
