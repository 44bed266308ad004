package com.taobao.android.interactive.timeline.recommend.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon in a rich text in place of its piece: as wide as asked, its height kept in proportion.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable icon, int width) {
        super(ResourceImageSpan.sized(icon, width, width > 0 && icon.getIntrinsicWidth() > 0
                ? width * icon.getIntrinsicHeight() / icon.getIntrinsicWidth() : 0), ALIGN_BASELINE);
    }
}
