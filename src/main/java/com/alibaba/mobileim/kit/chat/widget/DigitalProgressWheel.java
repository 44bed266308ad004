/*
 * Holds the bubble's image view only through a weak reference, so the wheel does not keep that
 * view in memory.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;

import java.lang.ref.WeakReference;

/**
 * 图片消息气泡上的上传/下载进度圈；进度圈盖在所属的气泡图片上，只弱引用那张图片
 */
public class DigitalProgressWheel extends View {

    private WeakReference<WXNetworkImageView> mBubbleImageView;

    public DigitalProgressWheel(Context context) {
        super(context);
    }

    public DigitalProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the earlier reference.
     */
    public void setBubbleImageViewWeakReference(WXNetworkImageView bubbleImageView) {
        mBubbleImageView = new WeakReference<WXNetworkImageView>(bubbleImageView);
    }
}
