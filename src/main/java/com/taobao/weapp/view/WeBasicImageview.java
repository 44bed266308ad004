/*
 * A plain ImageView with the code and XML constructors; RoundImageView subclasses it to clip its
 * drawing to a circle.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of a page's images.
 */
public class WeBasicImageview extends ImageView {

    public WeBasicImageview(Context context) {
        super(context);
    }

    public WeBasicImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
