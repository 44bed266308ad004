package com.taobao.order.common.constants;

/**
 * Values shared by the order pages; the screen density is set by the page created last.
 */
public class CoreConstants {
    public static float screen_density = 1.0f;
}
