package com.tmall.stylekit.util;

/**
 * The state sets of a selector's entries: disabled, selected, pressed, and normal (any state).
 */
public class StateListConstact {
    public static final int[] DISABLESTATE = new int[]{-android.R.attr.state_enabled};
    public static final int[] SELECTEDSTATE = new int[]{android.R.attr.state_selected};
    public static final int[] PRESSEDSTATE = new int[]{android.R.attr.state_pressed};
    public static final int[] NORMALSTATE = new int[]{};
}
