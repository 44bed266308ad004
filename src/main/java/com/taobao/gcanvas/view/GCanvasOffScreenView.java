/*
 * Drives an off-screen canvas of a fixed pixel size through a GCanvasNativeView. initCanvasView
 * must run before the other methods. It registers fonts, creates the native view, takes its 2D
 * context and records the display density. Having no real surface, it reports a null surface with
 * a black background and marks the context ready. Canvas dimensions are kept in two volatile
 * fields and pushed to native code on every change; the getters fall back to the constructor size
 * while a field is zero or below.
 */
package com.taobao.gcanvas.view;

import android.content.Context;
import android.graphics.Color;

import com.ali.log.CLog;
import com.taobao.gcanvas.GCanvasJNI;

import java.util.Map;

public class GCanvasOffScreenView {
    /**
     * Zero means unset; the getters then return mWidth or mHeight instead.
     */
    private volatile int canvasWidth = 0;
    private volatile int canvasHeight = 0;

    private Context mContext;
    private int mWidth;
    private int mHeight;
    private GCanvasNativeView mNativeViewProxy;
    private GCanvas2DContext mCanvas2DContext;
    /**
     * Created only in initCanvasView, so the dp setters and getters need that call first.
     */
    private GCanvasView.ViewportMetrics mMetrics;


    public GCanvasOffScreenView(Context context, int w, int h) {
        mContext = context;
        mWidth = w;
        mHeight = h;
    }

    public void setupGraphicContext(boolean isWebGL, boolean useGLThread) {
        if (mNativeViewProxy != null) {
            mNativeViewProxy.initGraphicContext(isWebGL, useGLThread);
        }
    }

    public void initCanvasView() {
        initCanvasView(null);
    }

    public void initCanvasView(Map<String, Object> data) {
        GCanvasJNI.setFontFamilies();
        mNativeViewProxy = new GCanvasNativeView();
        mNativeViewProxy.createOffScreen(mContext, mWidth, mHeight, data);
        mCanvas2DContext = mNativeViewProxy.getCanvas2DContext();
        mMetrics = new GCanvasView.ViewportMetrics();
        mMetrics.devicePixelRatio = mContext.getResources().getDisplayMetrics().density;

        // No Surface exists off screen, so null is passed to finish native setup, with black as
        // the background.
        mNativeViewProxy.onSurfaceTextureAvailable(null, Color.BLACK);
        mCanvas2DContext.setReadyFlag(true);
    }

    public String getCanvasId() {
        return mNativeViewProxy != null ? mNativeViewProxy.getCanvasId() : "";
    }

    public String getCanvasSessionId() {
        return mNativeViewProxy != null ? mNativeViewProxy.getCanvasSessionId() : "";
    }


    public void setEnableMsaa(boolean v) {
        if (mNativeViewProxy != null) {
            mNativeViewProxy.setEnableMsaa(v);
        }
    }

    /**
     * No null check here or in requestSwapBuffer, so initCanvasView must have run before either is
     * called.
     */
    public void setCommandAndSwap(String command) {
        mNativeViewProxy.setCommandAndSwap(command);
    }

    public void requestSwapBuffer() {
        mNativeViewProxy.requestSwapBuffer();
    }

    /**
     * Surface teardown is signalled before the native view is freed, the same order GCanvasView
     * uses.
     */
    public void destroy() {
        if (mNativeViewProxy != null) {
            mNativeViewProxy.onSurfaceTextureDestroyed();
            mNativeViewProxy.destroy();
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public GCanvas2DContext getCanvas2DContext() {
        return mCanvas2DContext;
    }

    public void setCanvasDimensionInDp(int w, int h) {
        // Converts dp to pixels and truncates: 101 dp at ratio 2.75 gives 277.75, stored as 277.
        canvasWidth = (int) (w * mMetrics.devicePixelRatio);
        canvasHeight = (int) (h * mMetrics.devicePixelRatio);
        updateCanvasDimension();
    }

    public void setCanvasWidthInDp(int v) {
        canvasWidth = (int) (v * mMetrics.devicePixelRatio);
        updateCanvasDimension();
    }

    public void setCanvasHeightInDp(int v) {
        canvasHeight = (int) (v * mMetrics.devicePixelRatio);
        updateCanvasDimension();
    }

    public void setCanvasDimension(int w, int h) {
        canvasWidth = w;
        canvasHeight = h;
        updateCanvasDimension();
    }

    public void setCanvasHeight(int v) {
        canvasHeight = v;
        updateCanvasDimension();
    }

    public void setCanvasWidth(int v) {
        canvasWidth = v;
        updateCanvasDimension();
    }

    public int getCanvasWidth() {
        return canvasWidth <= 0 ? getWidth() : canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight <= 0 ? getHeight() : canvasHeight;
    }

    public int getCanvasWidthInDp() {
        int v = getCanvasWidth();
        // Inverse of the dp setters and also truncated: 277 px at 2.75 gives 100.7, returned as
        // 100, so a round trip from 101 dp loses one dp.
        return (int) (v / mMetrics.devicePixelRatio);
    }

    public int getCanvasHeightInDp() {
        int v = getCanvasHeight();
        return (int) (v / mMetrics.devicePixelRatio);
    }

    private void updateCanvasDimension() {
        if (mNativeViewProxy != null) {
            // Sends the raw fields, so a dimension never set reaches native code as 0 rather than
            // the fallback size the getters report.
            mNativeViewProxy.setCanvasDimension(canvasWidth, canvasHeight);
        }
        CLog.i("GCanvasViewJ","updateCanvasDimension: " + canvasWidth + "," + canvasHeight);
    }
}
