/*
 * Acts as a View for a GCanvasObject that renders into a Surface supplied from outside, not one
 * this view creates. The host passes surface creation, resizing and destruction through the view
 * to the canvas object. The listener installed on that object reports each finished frame back to
 * the host through the ValueCallback given with the surface. setCanvasObject must be called before
 * any surface method, since those methods use canvasObject without a null check.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.taobao.gcanvas.view.GCanvasListener;
import com.taobao.gcanvas.view.GCanvasObject;

import tb.TinyLogger;

/** 使用外部生成surface渲染
 * 主要生命周期：onSurfaceAvailable（设置帧更新回调）、onSurfaceDestroyed
 *
 * */
public class ExternalSurfaceCanvasView extends View {

    private GCanvasListener canvasListener;//接收canvas对象的回调
    private ValueCallback<Integer> onFrameAvailableCallback;//交给外部回调处理帧更新事件

    private GCanvasObject canvasObject;

    public ExternalSurfaceCanvasView(Context context) {
        this(context, null);
    }

    public ExternalSurfaceCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onViewInit();
    }

    /**
     * 初始化操作，只执行一次
     */
    private void onViewInit() {
        // Built once per view and reused for every canvas object passed to setCanvasObject; only
        // frame updates are acted on, and the other callbacks do nothing.
        canvasListener=new GCanvasListener() {
            @Override
            public void onSurfaceAvailable() {

            }

            @Override
            public void onFrameUpdated() {
                notifyFrameUpdate();
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroyStart() {

            }

            @Override
            public void onSurfaceDestroyed() {

            }
        };
    }

    public void setCanvasObject(final GCanvasObject canvasObject) {
        this.canvasObject = canvasObject;
        // Binding the listener here routes this object's frame updates to notifyFrameUpdate.
        this.canvasObject.setListener(canvasListener);
    }

    public GCanvasObject getCanvasObject() {
        return canvasObject;
    }

    /**
     * 在外部绑定surface frame
     * */
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> frameUpdateCallback) {
        TinyLogger.log(String.format("onSurfaceAvailable called %s", this));
        canvasObject.onSurfaceAvailable(surface, width, height);
        // The callback is stored after the canvas object has taken the surface, and frames are
        // reported from then until onSurfaceDestroyed clears it.
        onFrameAvailableCallback = frameUpdateCallback;
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        TinyLogger.log(String.format("onSurfaceSizeChanged called %s, surface=%s w=%d,h=%d", this, surface, width, height));
        canvasObject.onSurfaceSizeChanged(surface, width, height);
    }

    /**
     * 处理surface destroyed操作
     * */
    public void onSurfaceDestroyed(Surface surface) {
        TinyLogger.log(String.format("onSurfaceAvailable called %s", this));
        canvasObject.onSurfaceDestroyed(surface);
        // Clearing the callback stops frame notifications from reaching the host once the surface
        // is gone.
        onFrameAvailableCallback = null;
    }

    private void notifyFrameUpdate() {
        if (onFrameAvailableCallback != null) {
            // The value passed is always 0; the call itself is the signal that a new frame exists.
            onFrameAvailableCallback.onReceiveValue(0);
        }
    }

}
