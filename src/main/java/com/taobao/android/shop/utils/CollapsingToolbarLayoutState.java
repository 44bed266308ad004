package com.taobao.android.shop.utils;

/**
 * Where the shop page's collapsing app bar stands: fully shown, fully collapsed, or between.
 */
public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERMEDIATE
}
