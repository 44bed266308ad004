/*
 * Order-kit constants plus mutable static screen metrics; screen_density holds 2.0 until some code
 * assigns the real value.
 */
package com.taobao.android.order.kit.utils;

public class Constants {
    public static final int    DEFAULT_SHOW_BUTTON_COUNT = 3;
    public static final String K_SUB_SERVICE = "subService";
    public static final String DYNAMIC_MODLE_NAME = "tradeManager";

    public static float screen_density = 2.0F;
    public static int screen_width;
    public static int screen_height;
}
