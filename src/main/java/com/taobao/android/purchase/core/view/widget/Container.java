/*
 * A dialog that covers the screen below the status bar without dimming what lies behind it. All
 * three initPosition overloads end in initWindow. The short forms default to MATCH_PARENT in both
 * directions, centred, with zero offsets. LoadingHandler calls the no-argument form after
 * setContentView and before show.
 */
package com.taobao.android.purchase.core.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class Container extends Dialog {
    public Container(@NonNull Context context) {
        super(context);
    }

    public Container(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initPosition() {
        initPosition(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public void initPosition(int width, int height, int gravity) {
        initPosition(width, height, gravity, 0, 0);
    }

    public void initPosition(int width, int height, int gravity, int xOffset, int yOffset) {
        initWindow(width, height, gravity, xOffset, yOffset);
    }

    private void initWindow(int width, int height, int gravity, int xOffset, int yOffset) {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = gravity;
        wl.width = width;
        wl.height = height;
        //设置遮罩透明度
        wl.dimAmount = 0.0f;
        wl.x = xOffset;
        wl.y = yOffset;
        window.setAttributes(wl);

        // When both heights are known, the window height is replaced by the screen height minus
        // the status bar and the width by MATCH_PARENT, overriding the values passed in. For
        // example, 1920 - 72 gives 1848 pixels. If either lookup returns 0, the attributes set
        // above stay as they are.
        int screenHeight = getScreenHeight(getContext());
        int statusBarHeight = getStatusBarHeight(getContext());
        int dialogHeight = screenHeight - statusBarHeight;
        if (screenHeight > 0 && statusBarHeight > 0 && dialogHeight > 0) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        }
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        // Looks up the system dimension by name in the platform package. An id of 0 means not
        // found, and the method then returns 0, which turns off the height adjustment in
        // initWindow.
        int resourceId = res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
