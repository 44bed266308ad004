/*
 * Extends NativeCanvasView with the same invalidate-on-update and swap-on-focus behavior. Because
 * each override also calls super, every surface update posts two invalidates, and each focus gain
 * queues two swap requests through handleRenderTask.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.alibaba.mobile.canvas.view.NativeCanvasView;

public class TinyNativeCanvasView extends NativeCanvasView {

    public TinyNativeCanvasView(Context context) {
        this(context, null);
    }

    public TinyNativeCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        //Tiny里面，raw模式并不会一直调用requestSwapBuffer，所以需要有刷新事件
        //否则，不点击就不会刷新
        postInvalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            handleRenderTask(new Runnable() {
                @Override
                public void run() {
                    requestSwapBuffer();
                }
            });
        }
    }

}
