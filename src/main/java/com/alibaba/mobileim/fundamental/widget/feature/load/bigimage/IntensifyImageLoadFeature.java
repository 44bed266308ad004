/*
 * Base for load features that can show big images from local files. Subclasses call initialize to
 * create the scroller and the decoder delegate once. restore redisplays the last decoded bitmap
 * only while isBigImage is set.
 */
package com.alibaba.mobileim.fundamental.widget.feature.load.bigimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.OverScroller;

import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;

/**
 * 大图加载的基类：isBigImage 时图片由 mDelegate 从本地文件解码显示，而不是经过图片库
 */
public abstract class IntensifyImageLoadFeature extends BaseImageLoadFeature {

    /** 当前图片是否由 mDelegate 解码显示 */
    protected boolean isBigImage;

    protected OverScroller mScroller;

    protected IntensifyImageDelegate mDelegate;

    /**
     * 第一次调用时建立滚动器和解码器，宿主需已设置
     */
    protected void initialize(Context context, AttributeSet attrs, int defStyle) {
        if (mScroller == null) {
            mScroller = new OverScroller(context);
        }
        if (mDelegate == null) {
            // The delegate keeps the host it receives here, so getHost must already be set on the
            // first call.
            mDelegate = new IntensifyImageDelegate(getHost());
        }
    }

    @Override
    public void restore() {
        if (isBigImage && mDelegate != null) {
            mDelegate.show();
        }
    }
}
