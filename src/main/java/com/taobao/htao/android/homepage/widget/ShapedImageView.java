package com.taobao.htao.android.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.htao.android.common.imageloader.TImageLoader;

/**
 * Image view of the tao password dialog that loads its picture from an url.
 */
public class ShapedImageView extends ImageView {

    public ShapedImageView(Context context) {
        super(context);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        TImageLoader.displayImage(url, this);
    }
}
