/*
 * Stacks a GL surface view under a transparent overlay View inside a FrameLayout, with both
 * children filling the parent and an optional custom overlay added above them. setEnginController
 * installs a renderer that forwards surface creation, resize and each frame to the controller.
 * After each frame, the renderer passes the controller's last draw rect to the draw listener. The
 * overlay's onDraw hands its Canvas to that same listener, so one listener serves both layers.
 * Pause, resume, event queueing and render requests are delegated to the GL view.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.pixel.gl.EngineController;
import com.alibaba.android.pixel.gl.FilterView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tb.ModuleInitializer;

public class PixelView extends FrameLayout {

    /**
     * First child, so it is drawn beneath the overlay.
     */
    protected FilterView mGLView;

    protected View mOverlay;

    protected View mCustomOverlay;

    /**
     * Shared by the renderer callback and the overlay's onDraw, so it is read from both the render
     * thread and the UI thread.
     */
    protected DrawListener mOnDrawListener;

    static {
        ModuleInitializer.register(-1410125430);
    }

    public PixelView(Context context) {
        this(context, null);
    }

    public PixelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGLView = new FilterView(context);
        // Anonymous subclass that routes overlay painting to the listener; with no listener, only
        // the default View drawing happens.
        mOverlay = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                if (mOnDrawListener != null) {
                    mOnDrawListener.onDrawOverlay(canvas);
                }
            }
        };

        // Children added later draw on top, so this order puts the overlay over the GL view.
        addView(mGLView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public FilterView getFilterView() {
        return mGLView;
    }

    /**
     * Removes any previous custom overlay first, and passing null just removes it. A non-null
     * overlay is added last and so sits above both built-in layers.
     */
    public void setCustomOverlay(View overlay) {
        if (null != mCustomOverlay) {
            removeView(mCustomOverlay);
        }
        mCustomOverlay = overlay;
        if (null != mCustomOverlay) {
            addView(mCustomOverlay);
        }
    }

    /**
     * Both sizes read 0 until the GL view has been laid out.
     */
    public int getGLViewWidth() {
        return mGLView.getWidth();
    }

    public int getGLViewHeight() {
        return mGLView.getHeight();
    }

    public void onPause() {
        mGLView.onPause();
    }

    public void onResume() {
        mGLView.onResume();
    }

    public void queueEvent(Runnable r) {
        mGLView.queueEvent(r);
    }

    public void requestRender() {
        mGLView.requestRender();
    }

    /**
     * A null controller still installs a renderer, but every callback then does nothing. Render
     * mode is set to when-dirty, so frames are drawn only after requestRender or invalidate.
     */
    public void setEnginController(final EngineController engineController) {
        mGLView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                if (engineController != null) {
                    engineController.onSurfaceCreated();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                if (engineController != null) {
                    engineController.onSurfaceChanged(width, height);
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Failures from the controller or the listener are printed and not thrown out of
                // onDrawFrame.
                try {
                    if (engineController != null) {
                        engineController.onDrawFrame();

                        if (mOnDrawListener != null) {
                            mOnDrawListener.onDrawFrame(engineController.getLastDrawRect());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // The overlay covers the GL view and receives touches first, so the listener is installed
        // on both this layout and the overlay.
        super.setOnTouchListener(onTouchListener);
        if (mOverlay != null) {
            mOverlay.setOnTouchListener(onTouchListener);
        }
    }

    public void invalidateOverlay() {
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }

    /**
     * One invalidate refreshes both layers: it requests a GL frame and redraws the overlay.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        mGLView.requestRender();
        invalidateOverlay();
    }

    public void setOnDrawListener(DrawListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
    }

    /**
     * Clears the listener only when the argument is the current instance, so a replaced listener
     * cannot remove its successor.
     */
    public void removeOnDrawListener(DrawListener onDrawListener) {
        if (this.mOnDrawListener == onDrawListener) {
            this.mOnDrawListener = null;
        }
    }

    public int getRenderMode() {
        return mGLView.getRenderMode();
    }

    public void setRenderMode(final int renderMode) {
        mGLView.setRenderMode(renderMode);
    }

    public interface DrawListener {
        void onDrawFrame(Rect layoutRuleRenderer);

        void onDrawOverlay(Canvas canvas);
    }
}
