package com.alibaba.mobileim.fundamental.widget.image.callback;

import android.graphics.Canvas;

/**
 * Lets a feature draw the host itself. Returning true means the feature has drawn, and the host
 * skips its own onDraw.
 */
public interface InterceptOnDrawCallback {
    boolean interceptOnDraw(Canvas canvas);
}
