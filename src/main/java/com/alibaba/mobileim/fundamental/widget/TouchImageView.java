/*
 * Image view whose gestures are all handled by one TouchFeature. Each constructor creates that
 * feature bound to this view and adds it as a feature. The listener setter and the zoom query only
 * forward to it, so all gesture state lives in the feature.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.mobileim.fundamental.widget.image.feature.extend.TouchFeature;

/**
 * 可缩放的网络图片控件：手势由 TouchFeature 处理
 */
public class TouchImageView extends WXNetworkImageView {

    public interface OnImageTouchListener {
        void onScaleBegin();

        void onSingleTouch();

        void onLongTouch();

        void onDoubleTap();
    }

    private TouchFeature mTouchFeature;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor ends here, so mTouchFeature is set before any public method can
        // forward to it.
        mTouchFeature = new TouchFeature(this);
        addFeature(mTouchFeature);
    }

    public void setOnImageTouchListener(OnImageTouchListener listener) {
        mTouchFeature.setOnImageTouchListener(listener);
    }

    public boolean isZOOMMode() {
        return mTouchFeature.isZOOMMode();
    }
}
