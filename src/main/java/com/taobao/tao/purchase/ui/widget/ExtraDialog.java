/*
 * Dialog helper that sets a layout as its content and then sizes and places its window by writing
 * gravity, width, height and x/y offsets into the window's layout attributes.
 */
package com.taobao.tao.purchase.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class ExtraDialog extends Dialog {

    public ExtraDialog(Context context) {
        super(context);
    }

    public ExtraDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Same as the six-argument form with both offsets zero, so the window sits exactly where
     * gravity puts it.
     */
    public void setupDialog(int laoutId, int width, int height, int gravity) {
        setupDialog(laoutId, width, height, gravity, 0, 0);
    }

    public void setupDialog(int laoutId, int width, int height, int gravity, int x, int y) {
        setContentView(laoutId);
        initWindow(width, height, gravity, x, y);
    }

    private void initWindow(int width, int height, int gravity, int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = gravity;
        wl.width = width;
        wl.height = height;
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
    }
}
