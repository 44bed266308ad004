/*
 * Holds the one-attribute state set for the checked state, used when matching drawable states.
 */
package com.taobao.android.purchase.core.utils;

public class DrawableUtils {

    public static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};
}
