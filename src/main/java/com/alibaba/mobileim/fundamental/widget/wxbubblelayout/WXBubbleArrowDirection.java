/*
 * The arrow sides, each paired with an int code from 0 to 7 that getValue returns and fromInt maps
 * back.
 */
package com.alibaba.mobileim.fundamental.widget.wxbubblelayout;

/**
 * 气泡箭头的方向，取值与 attrs 中 wxbl_arrowDirection 的枚举一致
 */
public enum WXBubbleArrowDirection {
    LEFT(0),
    RIGHT(1),
    TOP(2),
    BOTTOM(3),
    LEFT_CENTER(4),
    RIGHT_CENTER(5),
    TOP_CENTER(6),
    BOTTOM_CENTER(7);

    private final int value;

    WXBubbleArrowDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** 未知取值为 LEFT */
    public static WXBubbleArrowDirection fromInt(int value) {
        // Linear search; any code without a match, e.g. 9 or -1, gives LEFT.
        for (WXBubbleArrowDirection d : values()) {
            if (d.value == value) {
                return d;
            }
        }
        return LEFT;
    }
}
