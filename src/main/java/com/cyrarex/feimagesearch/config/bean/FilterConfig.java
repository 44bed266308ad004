package com.cyrarex.feimagesearch.config.bean;

import android.graphics.RectF;

/**
 * The detection's part filter: the centre area (fractions of the picture) that a kept part must
 * reach, and the size of the centre area by which the parts are ranked.
 */
public class FilterConfig {
    public static RectF filterCenter = new RectF(0.1f, 0.1f, 0.9f, 0.9f);

    public static float sortCenterAreaWidth = 0.5f;

    public static float sortCenterAreaHeight = 0.5f;
}
