/*
 * String keys naming grid layout styles: side-by-side, stacked, full screen and "wideside".
 */
package com.alibaba.mobileim.flexgrid.inflater;

public class FlexGridConstants {
    public static final String LAYOUT_SIDE = "side";//左右结构
    public static final String LAYOUT_CENTER = "center";//上下结构
    public static final String LAYOUT_FULLSCREEN = "fullscreen";//全屏
    public static final String LAYOUT_WIDESIDE = "wideside";
}
