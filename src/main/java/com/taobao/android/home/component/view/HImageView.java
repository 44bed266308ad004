package com.taobao.android.home.component.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The home components' picture: a url image whose height follows its width by an aspect ratio
 * (height / width; 0 keeps the layout's height), and which tells whether its picture came.
 */
public class HImageView extends TUrlImageView {
    private float aspectRatio;

    public HImageView(Context context) {
        super(context);
    }

    public HImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    /** Whether a picture is shown. */
    public boolean isImageLoaded() {
        return getDrawable() != null;
    }

    /** The picture's state for the logs: its url and whether it is shown. */
    public String getStatus() {
        return "url=" + getImageUrl() + ",loaded=" + isImageLoaded();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * aspectRatio));
        }
    }
}
