/*
 * Shows a native canvas in a TextureView that acts as its own SurfaceTextureListener.
 * initCanvasView creates the on-screen GCanvasNativeView and registers the listener. When the
 * texture becomes available, a Surface wraps it and goes to native code with the theme background
 * colour. The context is then marked ready and listeners are told. Resizes and teardown are
 * forwarded the same way, and surfaceChangeLock keeps frame submission from overlapping a resize
 * or a surface release. Listeners are one strongly held listener plus a list of weakly held ones,
 * notified in that order.
 */
package com.taobao.gcanvas.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.ali.log.CLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GCanvasView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Zero means unset; getCanvasWidth and getCanvasHeight then use the view's laid-out size.
     */
    private volatile int canvasWidth = 0;
    private volatile int canvasHeight = 0;

    private CLogger cLogger;
    private GCanvasNativeView mNativeViewProxy;
    private GCanvas2DContext mCanvas2DContext;
    private ViewportMetrics mMetrics;
    /**
     * Non-null while a surface is held; frame submission is skipped while it is null.
     */
    private Surface mSurface;
    /**
     * Last surface size seen, so that only real size changes are forwarded.
     */
    private int prevSurfaceWidth = 0;
    private int prevSurfaceHeight = 0;
    /**
     * Held while frames are submitted, during onSizeChanged and while the surface is released, so
     * these never overlap.
     */
    private final Object surfaceChangeLock = new Object();

    /**
     * Weak references, so registering here does not keep a listener alive. Cleared entries are
     * skipped on dispatch but stay in the list until destroy.
     */
    private List<WeakReference<GCanvasViewListener>> listenerList;
    private GCanvasViewListener mListener;
    private CanvasFeature canvasFeature;

    public GCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any other context type, an application context included, is rejected with
        // IllegalArgumentException.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Please pass activity as parameter");
        }
        initView(context);
    }

    public GCanvasView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        cLogger = new CLogger("GCanvasViewJ");
        mMetrics = new ViewportMetrics();
        mMetrics.devicePixelRatio = context.getResources().getDisplayMetrics().density;
        cLogger.i("screen ratio: " + mMetrics.devicePixelRatio + "," + context.getResources().getDisplayMetrics().widthPixels + "," + context.getResources().getDisplayMetrics().heightPixels);
        canvasFeature = new CanvasFeature();
        listenerList = new ArrayList<>();
    }

    public void setupGraphicContext(boolean isWebGL, boolean useGLThread) {
        if (mNativeViewProxy != null) {
            mNativeViewProxy.initGraphicContext(isWebGL, useGLThread);
        }
    }

    public void initCanvasView() {
        initCanvasView(null);
    }

    /**
     * Must run before the surface appears, since the listener that drives native setup is
     * registered only here. isReady, setCommandAndSwap and requestSwapBuffer rely on the proxy and
     * context it creates.
     */
    public void initCanvasView(Map<String, Object> data) {
        Context context = getContext();
        mNativeViewProxy = new GCanvasNativeView();
        mNativeViewProxy.createOnScreen(context, data);
        mCanvas2DContext = mNativeViewProxy.getCanvas2DContext();
        onViewInit();
    }

    private void onViewInit() {
        setTransparent();
        setSurfaceTextureListener(this);
    }

    private void setTransparent() {
        // Non-opaque, so content behind the view shows wherever the canvas draws nothing.
        setOpaque(false);
    }

    public String getCanvasId() {
        return mNativeViewProxy != null ? mNativeViewProxy.getCanvasId() : "";
    }

    public String getCanvasSessionId() {
        return mNativeViewProxy != null ? mNativeViewProxy.getCanvasSessionId() : "";
    }


    /**
     * Before initCanvasView this only updates canvasFeature. The proxy receives a feature only
     * when one is set while the proxy exists.
     */
    public void setEnableMsaa(boolean v) {
        canvasFeature.enableMsaa = v;
        onCanvasFeatureChanged(canvasFeature);
    }

    public void setCanvasFeature(CanvasFeature f) {
        canvasFeature = f;
        onCanvasFeatureChanged(f);
    }

    private void onCanvasFeatureChanged(CanvasFeature f) {
        if (mNativeViewProxy != null) {
            mNativeViewProxy.setEnableMsaa(f.enableMsaa);
        }
    }

    public void setListener(GCanvasViewListener listener) {
        mListener = listener;
    }

    /**
     * No duplicate check, so adding one listener twice notifies it twice.
     */
    public void addListener(GCanvasViewListener l) {
        listenerList.add(new WeakReference<>(l));
    }

    /**
     * Reads the context, so initCanvasView must have run.
     */
    public boolean isReady() {
        return mCanvas2DContext.isReady();
    }

    public boolean isIsReady() {
        return isReady();
    }

    public void setCommandAndSwap(String frameData) {
        // mSurface is checked outside the lock. The lock then stops destroySurface from releasing
        // the surface while the frame is being sent.
        if (mSurface != null) {
            synchronized (surfaceChangeLock) {
                mNativeViewProxy.setCommandAndSwap(frameData);
            }
        }
    }

    public void requestSwapBuffer() {
        if (mSurface != null) {
            synchronized (surfaceChangeLock) {
                mNativeViewProxy.requestSwapBuffer();
            }
        }
    }

    /**
     * Releases the surface and notifies listeners first, then stops surface callbacks, frees the
     * native view and drops the weak listeners. mListener is kept.
     */
    public void destroy() {
        destroySurface();
        setSurfaceTextureListener(null);
        if (mNativeViewProxy != null) {
            mNativeViewProxy.destroy();
        }
        listenerList.clear();
    }

    // ------------------ surfaceTextureListener ------------------//
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        cLogger.i("onSurfaceTextureAvailable: " + width + ", " + height);
        // Reuses a Surface already held; otherwise wraps the new SurfaceTexture.
        onSurfaceInit(mSurface == null ? new Surface(surface) : mSurface, width, height);
    }

    /**
     * By the time onSurfaceReady reaches listeners, native code already has the surface and the
     * context is already marked ready.
     */
    private void onSurfaceInit(Surface surface, int width, int height) {
        if (mSurface == null) {
            mSurface = surface;
        }
        int color = Color.BLACK;
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        // colorBackground can resolve to a reference or another non-colour type. Only a direct
        // colour int is used; otherwise the background stays black.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = typedValue.data;
        }
        final int backgroundColor = color;
        if (mNativeViewProxy != null) {
            mNativeViewProxy.onSurfaceTextureAvailable(mSurface, backgroundColor);
        }
        // Records the starting size, so a later size callback with the same numbers is not
        // forwarded.
        saveSurfaceDimension(width, height);
        if (mCanvas2DContext != null) {
            mCanvas2DContext.setReadyFlag(true);
        }
        dispatchSurfaceReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cLogger.i(this + " onSizeChanged: " + w + "," + h);
        // Locked so that a frame submission does not run while the view's size is being updated.
        synchronized (surfaceChangeLock) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Forwards only when width or height differs from the last recorded size. For example,
        // 1080x1920 after 1080x1920 is ignored, but 1080x1600 is sent. The size is saved in either
        // case.
        if (Math.abs(prevSurfaceWidth - width) > 0 || Math.abs(prevSurfaceHeight - height) > 0) {
            cLogger.i(String.format("onSurfaceTextureSizeChanged: (%d,%d) to (%d,%d)", prevSurfaceWidth, prevSurfaceHeight, width, height));
            if (mNativeViewProxy != null) {
                mNativeViewProxy.onSurfaceTextureSizeChanged(width, height);
            }
            dispatchSurfaceChanged(width, height);
        }
        saveSurfaceDimension(width, height);
    }

    private void saveSurfaceDimension(int w, int h) {
        prevSurfaceWidth = w;
        prevSurfaceHeight = h;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        cLogger.i("onSurfaceTextureDestroyed");
        destroySurface();
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // returns.
        return true;
    }

    /**
     * Called from both onSurfaceTextureDestroyed and destroy. The null check makes a call after
     * the surface is cleared do nothing. Listeners get DestroyStart before native teardown and
     * DestroyEnd after the Surface is released.
     */
    private void destroySurface() {
        synchronized (surfaceChangeLock) {
            if (mSurface != null) {
                dispatchSurfaceDestroyStart();
                if (mNativeViewProxy != null) {
                    mNativeViewProxy.onSurfaceTextureDestroyed();
                }
                if (mSurface.isValid()) {
                    mSurface.release();
                    mSurface = null;
                }
                dispatchSurfaceDestroyEnd();
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // postInvalidate can be called from any thread, so this works whichever thread delivers
        // the callback.
        postInvalidate();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return mCanvas2DContext;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Density in pixels per dp; it is 1.0 until set from the display metrics.
     */
    static final class ViewportMetrics {
        float devicePixelRatio = 1.0f;
    }


    /**
     * The single listener is notified before the weak list, which runs in registration order. The
     * other three dispatch methods follow the same order.
     */
    private void dispatchSurfaceReady() {
        if (mListener != null) {
            mListener.onSurfaceReady();
        }
        for (WeakReference<GCanvasViewListener> wf : listenerList) {
            GCanvasViewListener l = wf.get();
            if (l != null) {
                l.onSurfaceReady();
            }
        }
    }

    private void dispatchSurfaceChanged(int width, int height) {
        if (mListener != null) {
            mListener.onSurfaceChanged(width, height);
        }
        for (WeakReference<GCanvasViewListener> wf : listenerList) {
            GCanvasViewListener l = wf.get();
            if (l != null) {
                l.onSurfaceChanged(width, height);
            }
        }
    }

    private void dispatchSurfaceDestroyStart() {
        if (mListener != null) {
            mListener.onSurfaceDestroyStart();
        }
        for (WeakReference<GCanvasViewListener> wf : listenerList) {
            GCanvasViewListener l = wf.get();
            if (l != null) {
                l.onSurfaceDestroyStart();
            }
        }
    }

    private void dispatchSurfaceDestroyEnd() {
        if (mListener != null) {
            mListener.onSurfaceDestroyEnd();
        }
        for (WeakReference<GCanvasViewListener> wf : listenerList) {
            GCanvasViewListener l = wf.get();
            if (l != null) {
                l.onSurfaceDestroyEnd();
            }
        }
    }


    public void setCanvasDimensionInDp(int w, int h) {
        // Truncates the same way as the off-screen view: 101 dp at 2.75 is stored as 277 pixels.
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
        // getWidth is the View's laid-out width, so before layout an unset canvas reports 0.
        return canvasWidth <= 0 ? getWidth() : canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight <= 0 ? getHeight() : canvasHeight;
    }

    public int getCanvasWidthInDp() {
        int v = getCanvasWidth();
        return (int) (v / mMetrics.devicePixelRatio);
    }

    public int getCanvasHeightInDp() {
        int v = getCanvasHeight();
        return (int) (v / mMetrics.devicePixelRatio);
    }

    private void updateCanvasDimension() {
        if (mNativeViewProxy != null) {
            mNativeViewProxy.setCanvasDimension(canvasWidth, canvasHeight);
        }
    }

    public float getDevicePixelRatio() {
        // Pixels per dp; for example, 3.0 makes setCanvasDimensionInDp turn 100 dp into 300
        // pixels.
        return mMetrics != null ? mMetrics.devicePixelRatio : 1.f;
    }
}
