/*
 * A FrameLayout that hosts a hidden placeholder ImageView plus one render view, and forwards each
 * ICanvasRender call to that renderer. The constructor runs onCreate, which adds the placeholder
 * first, then asks the overridable createCanvasRender for a renderer and attaches it through
 * setCanvasView, which also hands over the placeholder. Both initCanvas variants call the
 * afterInitCanvas hook after the renderer has initialized. getCanvasObject, getSurfaceTexture and
 * setRenderListener go through canvasView, the renderer typed as CanvasNativeView.
 */
package com.alibaba.mobile.canvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.gcanvas.view.GCanvasObject;

import java.util.Map;

public class CanvasContainerView extends FrameLayout implements ICanvasRender {
    private CanvasNativeView canvasView;
    private ICanvasRender canvasRender;
    private ImageView placeHolder;

    public CanvasContainerView(Context context) {
        this(context, null);
    }

    public CanvasContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    private void onCreate() {
        this.placeHolder = new ImageView(getContext());
        this.placeHolder.setVisibility(GONE);
        // Added first, so it is drawn beneath the render view, because FrameLayout draws later
        // children on top.
        addView(this.placeHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Called from the constructor before subclass field initializers run, so an override must
        // not depend on its own instance fields.
        ICanvasRender canvasRender = createCanvasRender();
        setCanvasView(canvasRender);
    }

    protected void setCanvasView(ICanvasRender canvasRender) {
        // A renderer that is not a View is not attached, and canvasRender stays null.
        if (canvasRender instanceof View) {
            int count = getChildCount();
            // More than one child means a renderer is already attached beside the placeholder, so
            // the call is ignored; a count of 1, the placeholder alone, proceeds.
            if (count > 1) {
                return;
            }
            addView((View) canvasRender, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            canvasRender.setPlaceHolder(this.placeHolder);
            this.canvasRender = canvasRender;
            // getCanvasView casts the renderer, so a renderer from createCanvasRender that is not
            // a CanvasNativeView throws ClassCastException here.
            this.canvasView = getCanvasView();
        }
    }

    protected ICanvasRender createCanvasRender() {
        return new CanvasNativeView(getContext());
    }

    public CanvasNativeView getCanvasView() {
        return (CanvasNativeView) this.canvasRender;
    }

    @Override
    public void initCanvas() {
        this.canvasRender.initCanvas();
        afterInitCanvas();
    }

    @Override
    public void initCanvas(Map<String, Object> options) {
        this.canvasRender.initCanvas(options);
        afterInitCanvas();
    }

    /**
     * Hook for subclasses that runs after the renderer finishes initCanvas; it is empty by
     * default.
     */
    protected void afterInitCanvas() {

    }

    @Override
    public void bindImages(Map<String, Bitmap> images) {
        this.canvasRender.bindImages(images);
    }

    @Override
    public void bindImage(String name, Bitmap image) {
        this.canvasRender.bindImage(name, image);
    }

    @Override
    public void preloadImages(Map<String, Bitmap> images) {
        this.canvasRender.preloadImages(images);
    }

    @Override
    public void setCanvasDimension(int width, int height) {
        this.canvasRender.setCanvasDimension(width, height);
    }

    @Override
    public void setCanvasWidth(int width) {
        this.canvasRender.setCanvasWidth(width);
    }

    @Override
    public void setCanvasHeight(int height) {
        this.canvasRender.setCanvasHeight(height);
    }

    @Override
    public void execCanvasCommandAndSwap(Map<String, Object> commandMap) {
        this.canvasRender.execCanvasCommandAndSwap(commandMap);
    }

    @Override
    public void execCanvasStringCommandAndSwap(String command) {
        this.canvasRender.execCanvasStringCommandAndSwap(command);
    }

    @Override
    public void execCanvasStringCommandAndSwap(String command, CanvasDrawFrameCallback callback) {
        this.canvasRender.execCanvasStringCommandAndSwap(command, callback);
    }

    @Override
    public void execCanvasStringCommand(String command, boolean swap, CanvasDrawFrameCallback callback) {
        this.canvasRender.execCanvasStringCommand(command, swap, callback);
    }

    @Override
    public void drawFrame(String command, CanvasDrawFrameCallback callback) {
        this.canvasRender.drawFrame(command, callback);
    }

    @Override
    public void postRenderTask(Runnable runnable) {
        this.canvasRender.postRenderTask(runnable);
    }

    @Override
    public void postRenderTaskDelayed(Runnable runnable, long delayMillis) {
        this.canvasRender.postRenderTaskDelayed(runnable, delayMillis);
    }

    @Override
    public void cancelRenderTask(Runnable runnable) {
        this.canvasRender.cancelRenderTask(runnable);
    }

    @Override
    public void runRenderTask(Runnable runnable) {
        this.canvasRender.runRenderTask(runnable);
    }

    @Override
    public void setPlaceHolder(ImageView placeHolder) {
        this.canvasRender.setPlaceHolder(placeHolder);
    }

    @Override
    public void destroy() {
        this.canvasRender.destroy();
    }

    public GCanvasObject getCanvasObject() {
        // Goes through canvasView rather than canvasRender, so it depends on setCanvasView having
        // attached a CanvasNativeView.
        return this.canvasView.getCanvasObject();
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.canvasView.getSurfaceTexture();
    }

    @Override
    public void setRenderListener(CanvasRenderListener renderListener) {
        this.canvasView.setRenderListener(renderListener);
    }
}
