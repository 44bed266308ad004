package com.taobao.android.interactive.utils;

/**
 * The screen's size in pixels, for the short video pages.
 */
public class ScreenUtils extends tb.ScreenUtils {
}
