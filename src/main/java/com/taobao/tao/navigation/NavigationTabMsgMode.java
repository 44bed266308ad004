package com.taobao.tao.navigation;

/**
 * How a navigation tab shows its message: DEFAULT a number badge, RED_POINT_INDICATOR a red dot,
 * NONE nothing.
 */
public enum NavigationTabMsgMode {
    DEFAULT,
    RED_POINT_INDICATOR,
    NONE
}
