package com.cyrarex.feimagesearch.util;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rectangles given as fractions of a frame, for the image search's views.
 */
public class RectUtil {

    /**
     * Places region, whose edges are fractions (0 to 1) of frame's width and height, in frame's
     * pixels: a region of 0.25, 0.3, 0.75, 0.7 in a 400 x 1000 frame gives 100, 300, 300, 700.
     */
    public static void transformRect(Rect frame, RectF region, Rect out) {
        out.set(Math.round(frame.left + frame.width() * region.left),
                Math.round(frame.top + frame.height() * region.top),
                Math.round(frame.left + frame.width() * region.right),
                Math.round(frame.top + frame.height() * region.bottom));
    }

    /** The same placement in a frame given in float pixels, without rounding. */
    public static void transformRect(RectF frame, RectF region, RectF out) {
        out.set(frame.left + frame.width() * region.left,
                frame.top + frame.height() * region.top,
                frame.left + frame.width() * region.right,
                frame.top + frame.height() * region.bottom);
    }

    public static void transformRect(Rect frame, RectF region, RectF out) {
        transformRect(new RectF(frame), region, out);
    }
}
