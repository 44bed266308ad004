/*
 * Stand-in for the image-compat widget SDK's AliImageView (com.alibaba.android.imagecompat):
 * a plain ImageView that image loaders draw into.
 */
package com.alibaba.android.imagecompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AliImageView extends ImageView {

    public AliImageView(Context context) {
        super(context);
    }

    public AliImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
