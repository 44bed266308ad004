/*
 * Wraps a GCanvasObject that draws without any view, sized by the width and height given to the
 * constructor. initCanvas marks the parameters as offscreen and adds that size before building the
 * object. The other methods delegate to that object, so they need initCanvas or setCanvasObject to
 * run first.
 */
package com.taobao.gcanvas.view;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * this class is a canvas which has no ui component
 */
public class GOffscreenCanvas {

    private int mWidth;

    private int mHeight;

    protected Context mContext;

    private GCanvasObject canvas;

    public GOffscreenCanvas(Context context, int width, int height) {
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setGraphicContextType(boolean contextType) {
        this.canvas.useCanvasContextType(contextType);
    }

    public void initCanvas() {
        initCanvas(null);
    }

    /**
     * A caller's map is modified in place, and the size entries overwrite any caller values with
     * the constructor's width and height.
     */
    public void initCanvas(Map<String, Object> params) {
        if(params == null) {
            params = new HashMap<>();
        }
        // is offscreen canvas
        params.put("isOffscreen", true);
        params.put("canvasWidth", mWidth);
        params.put("canvasHeight", mHeight);
        setCanvasObject(new GCanvasObject(mContext, params));
    }

    public void setCanvasObject(GCanvasObject canvasObject) {
        // Setting the same object again is allowed; setting a different one after the first
        // throws.
        if(this.canvas != null && this.canvas != canvasObject) {
            throw new IllegalStateException("GOffscreenCanvas.setCanvasObject() not allowed when already set");
        }
        this.canvas = canvasObject;
    }

    /**
     * 简易工具方法：强制触发一次 swapBuffer
     */
    public void requestSwapBuffer() {
        canvas.execCommandsAndSwap("");
    }

    /**
     * Resizes only the canvas object; getWidth and getHeight keep returning the constructor
     * values.
     */
    public void setCanvasDimension(int width, int height) {
        this.canvas.setCanvasDimension(width, height);
    }

    public String getCanvasId() {
        return this.canvas.getCanvasId();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return this.canvas.getCanvas2DContext();
    }

    public GCanvasObject getCanvasObject() {
        return this.canvas;
    }

    public void destroy() {
        this.canvas.destroy();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
