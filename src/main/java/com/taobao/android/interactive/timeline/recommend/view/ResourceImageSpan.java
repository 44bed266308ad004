/*
 * Puts a picture inside rich text at a chosen size, on the text's baseline. Both constructors go
 * through sized, and DrawableSpan calls sized too, with a height it works out itself.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A picture in a rich text, drawn at the given size on the text's baseline.
 */
public class ResourceImageSpan extends ImageSpan {

    public ResourceImageSpan(Drawable drawable, int width, int height) {
        super(sized(drawable, width, height), ALIGN_BASELINE);
    }

    public ResourceImageSpan(Context context, int resourceId, int width, int height) {
        this(context.getResources().getDrawable(resourceId), width, height);
    }

    static Drawable sized(Drawable drawable, int width, int height) {
        // Width and height each fall back to the drawable's intrinsic size on their own when not
        // positive. Asked 48 by 0 for a 96×64 picture, the bounds become 48×64, not a scaled
        // 48×32.
        drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(),
                height > 0 ? height : drawable.getIntrinsicHeight());
        return drawable;
    }
}
