/*
 * Stand-in for the maker's base library status bar helper (com.taobao.tao.util.SystemBarDecorator):
 * makes an activity's status bar immersive (drawn over by the page) or coloured, and gives the
 * status bar height.
 */
package com.taobao.tao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarDecorator {
    private final Activity activity;

    public SystemBarDecorator(Activity activity) {
        this.activity = activity;
    }

    /** The page draws under a transparent status bar. */
    public void enableImmersiveStatusBar() {
        enableImmersiveStatusBar(false);
    }

    /** As enableImmersiveStatusBar(); with lightStatusBar the bar's icons are dark (API 23 and up). */
    public void enableImmersiveStatusBar(boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** color as "#RRGGBB" or "#AARRGGBB". */
    public void setStatusBarColor(String color) {
        setStatusBarColor(Color.parseColor(color), false);
    }

    /** With lightStatusBar the bar's icons are dark (API 23 and up). */
    public void setStatusBarColor(int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
