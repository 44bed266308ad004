/*
 * Stand-in for the browser engine's copy of the support library's layout params helper
 * (com.uc.core.android.support.LayoutParamsCompat): the start and end margins, handed on to
 * ViewGroup.MarginLayoutParams.
 */
package com.uc.core.android.support;

import android.view.ViewGroup;

public final class LayoutParamsCompat {

    private LayoutParamsCompat() {
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
        lp.setMarginStart(marginStart);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams lp, int marginEnd) {
        lp.setMarginEnd(marginEnd);
    }
}
