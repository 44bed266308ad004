package com.taobao.search.sf.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

/**
 * Screen sizes of the result pages, in px.
 */
public class ScreenAdaptUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The height of the activity's window below the status bar. */
    public static int getFullScreenHeight(Activity activity, int statusBarHeight) {
        View decor = activity.getWindow().getDecorView();
        int height = decor.getHeight() > 0 ? decor.getHeight() : getScreenHeight();
        return height - statusBarHeight;
    }

    /** The height of the activity's content area. */
    public static int getContentView(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content != null && content.getHeight() > 0 ? content.getHeight() : getScreenHeight();
    }

    /** The height a drop list below a sort bar at y (on screen) of that height has to the bottom of the window. */
    public static int getSortBarDropListHeight(int sortBarY, int sortBarHeight, Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int bottom = frame.bottom > 0 ? frame.bottom : getScreenHeight();
        return Math.max(0, bottom - sortBarY - sortBarHeight);
    }
}
