/*
 * Stand-in for the image-compat widget SDK's AliImageView (com.alibaba.android.imagecompat):
 * a plain ImageView that image loaders draw into, or that loads a url through the app's loader.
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

    public void setImageUrl(String url) {
        if (url == null || url.length() == 0) {
            setImageDrawable(null);
        } else {
            com.taobao.htao.android.common.imageloader.TImageLoader.displayImage(url, this);
        }
    }
}
