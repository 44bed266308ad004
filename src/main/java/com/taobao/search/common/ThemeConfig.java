package com.taobao.search.common;

/**
 * The search pages' theme: the background colour of the result lists drawn in the dark theme.
 */
public class ThemeConfig {

    /** The dark theme's list background (opaque near-black, so white cells and text stand out). */
    public static final int THEME_DARK_COLOR = 0xFF1C1C1E;
}
