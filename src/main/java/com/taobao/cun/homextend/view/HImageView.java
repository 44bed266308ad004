package com.taobao.cun.homextend.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The banner's picture: an image view loaded from a URL that tells whether its picture is in.
 */
public class HImageView extends TUrlImageView {

    public HImageView(Context context) {
        super(context);
    }

    public HImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isImageLoaded() {
        return getDrawable() != null;
    }
}
