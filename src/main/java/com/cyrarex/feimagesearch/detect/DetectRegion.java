package com.cyrarex.feimagesearch.detect;

import android.graphics.RectF;

import com.cyrarex.feimagesearch.util.DensityUtil;

/**
 * Which part of a detect box a touch lands on: an edge, a corner, the centre, or none.
 */
public class DetectRegion {

    /** How far from an edge, in px, a touch still picks that edge. */
    private static final int TOUCH_MARGIN = DensityUtil.dip2px(15);

    public enum Point {
        LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM, OUTSIDE
    }

    /** The part of rect (in px) that a touch at x, y picks; OUTSIDE when there is no box or the touch misses it. */
    public static Point downPointDecide(RectF rect, int x, int y) {
        if (rect == null || x < rect.left - TOUCH_MARGIN || x > rect.right + TOUCH_MARGIN
                || y < rect.top - TOUCH_MARGIN || y > rect.bottom + TOUCH_MARGIN) {
            return Point.OUTSIDE;
        }
        boolean left = Math.abs(x - rect.left) <= TOUCH_MARGIN;
        boolean right = !left && Math.abs(x - rect.right) <= TOUCH_MARGIN;
        boolean top = Math.abs(y - rect.top) <= TOUCH_MARGIN;
        boolean bottom = !top && Math.abs(y - rect.bottom) <= TOUCH_MARGIN;
        if (left) {
            return top ? Point.LEFT_TOP : bottom ? Point.LEFT_BOTTOM : Point.LEFT;
        }
        if (right) {
            return top ? Point.RIGHT_TOP : bottom ? Point.RIGHT_BOTTOM : Point.RIGHT;
        }
        return top ? Point.TOP : bottom ? Point.BOTTOM : Point.CENTER;
    }
}
