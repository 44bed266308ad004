package com.taobao.android.trade.cart.clean.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Window;
import android.view.WindowManager;

/**
 * Helper to init the dialog window with given size, gravity and offset.
 *
 */
public class ExtraDialog extends Dialog {
    /**
     * Creates a dialog that uses a default style defined in your
     * {@code android.R.styleable#Theme Android theme}.
     *
     * @param context The context the dialog runs in.
     */
    public ExtraDialog(Context context) {
        super(context);
    }

    /**
     * Creates a dialog that uses the supplied style resource
     * defined in your
     * {@code android.R.styleable#Theme Android theme}.
     *
     * @param context The context the dialog runs in.
     * @param themeResId A style resource describing the theme to use for the
     * window. See
     * {@code android.R.styleable#Theme Android theme} for more features.
     */
    public ExtraDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Same as the full overload, with zero x and y offsets.
     */
    public void setupDialog(@LayoutRes final int layoutResID, int width, int height, int gravity) {
        setupDialog(layoutResID, width, height, gravity, 0, 0);
    }

    public void setupDialog(@LayoutRes final int layoutResID, int width, int height, int gravity, int xOffset, int yOffset) {
        setContentView(layoutResID);
        initWindow(width, height, gravity, xOffset, yOffset);
    }

    /**
     * Overwrites gravity, size and offsets on the window's current attributes and writes them
     * back; x and y apply relative to the given gravity. Width and height take pixel sizes or the
     * MATCH_PARENT and WRAP_CONTENT values.
     */
    private void initWindow(int width, int height, int gravity, int xOffset, int yOffset) {
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = gravity;
        wl.width = width;
        wl.height = height;
        wl.x = xOffset;
        wl.y = yOffset;
        window.setAttributes(wl);
    }
}
