package com.taobao.cainiao.logistic.constant;

/**
 * How fast and which way a drag of the detail page's list panel ended, from its vertical speed in
 * pixels per millisecond (positive: the finger went down).
 */
public enum LogisticDetailScrollVelocityEnum {
    NO_MOVE,
    SLIDE_DOWN_SLOW,
    SLIDE_DOWN_LITE,
    SLIDE_DOWN_FAST,
    SLIDE_UP_SLOW,
    SLIDE_UP_LITE,
    SLIDE_UP_FAST;

    /** below this speed the drag counts as no move */
    private static final float SLOW = 0.05f;
    /** from this speed on a drag goes to the next stop */
    private static final float LITE = 1.0f;
    /** from this speed on a drag goes to the outer stop */
    private static final float FAST = 3.0f;

    public static LogisticDetailScrollVelocityEnum getVelocityEnum(float yVelocity) {
        float speed = Math.abs(yVelocity);
        if (speed < SLOW) {
            return NO_MOVE;
        }
        boolean down = yVelocity > 0;
        if (speed >= FAST) {
            return down ? SLIDE_DOWN_FAST : SLIDE_UP_FAST;
        }
        if (speed >= LITE) {
            return down ? SLIDE_DOWN_LITE : SLIDE_UP_LITE;
        }
        return down ? SLIDE_DOWN_SLOW : SLIDE_UP_SLOW;
    }
}
