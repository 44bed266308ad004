/*
 * A GCanvas texture view that only posts an invalidate on each surface-texture update and does not
 * call the superclass onSurfaceTextureUpdated.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.taobao.gcanvas.view.GCanvasTextureView;

public class TinyEmbedCanvasView extends GCanvasTextureView {

    public TinyEmbedCanvasView(Context context) {
        this(context, null);
    }

    public TinyEmbedCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        //Tiny里面，raw模式并不会一直调用requestSwapBuffer，所以需要有刷新事件
        //否则，不点击就不会刷新
        postInvalidate();
    }
}
