/*
 * Gives a parent ViewGroup a child surface that a native compositor draws into. The constructor
 * creates the native peer, builds either a texture-backed or a SurfaceView-backed
 * CompositorSurface, and adds its view to the parent. Surface lifecycle events go to native
 * through SurfaceCallback, except while suppressSurfaceEvents is set. Native code calls back after
 * each swapped frame and after a lost context, and those calls reach the surface and the optional
 * FrameListener. Callers can remove and re-add the surface view and shift it within the parent
 * with two independent offset pairs.
 */
package org.chromium.content_public.browser;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import org.chromium.base.SDKLogger;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.UsedByReflection;
import org.chromium.base.utils.SystemInfo;
import org.chromium.content.browser.CompositorSurface;
import org.chromium.content.browser.SurfaceStateListener;
import org.chromium.content.browser.SurfaceViewCompositor;
import org.chromium.content.browser.WebViewRenderSurfaceTextureView;

@JNINamespace("content")
@UsedByReflection("")
public class WebViewRenderView {
    public static final Boolean DEBUG = false;

    /**
     * Forwards each surface event to the native peer identified by nativePointer. Every event is
     * dropped while suppressSurfaceEvents is true, so native never hears of a surface created,
     * changed or destroyed in that window.
     */
    class SurfaceCallback implements SurfaceStateListener {
        @Override
        public final void surfaceCreated() {
            if (suppressSurfaceEvents) {
                return;
            }

            nativeSurfaceCreated(nativePointer);
            SDKLogger.ucGpuLog("surfaceCreated");
        }

        @UsedByReflection("")
        @Override
        public void surfaceChanged(Surface surface, int format, int width, int height) {
            if (suppressSurfaceEvents) {
                return;
            }

            SDKLogger.ucGpuLog("surfaceChanged, width: " + width + ", height: " + height);
            nativeSurfaceChanged(nativePointer, format, width, height, surface);

            // After the new surface and size reach native, the same width and height are sent as
            // the physical backing size of the attached WebContents. This only happens when
            // webContents is set and its e() call returns false.
            if (webContents != null && !webContents.e()) {
                nativeOnPhysicalBackingSizeChanged(nativePointer, webContents, width, height);
            }
        }

        @UsedByReflection("")
        @Override
        public void surfaceDestroyed(Surface surface) {
            if (suppressSurfaceEvents) {
                return;
            }

            nativeSurfaceDestroyed(nativePointer);
            SDKLogger.ucGpuLog("surfaceDestroyed");
        }
    }

    /**
     * Native handle returned by nativeCreate. Every native call from this class passes it back.
     */
    public long nativePointer;
    public CompositorSurface surfaceView;
    private Context context;
    ViewGroup parentView;

    private int viewId;

    public Point lastSurfaceSize;

    public WebContents webContents;

    public Point surfaceSize;

    public int drawOffsetX;
    public int drawOffsetY;
    public boolean visible;
    public boolean offscreen;
    public RenderDelegate renderDelegate;

    public int maxFrames = 8;
    public int backingHeight;

    public FrameListener frameListener;
    /**
     * When true, all three SurfaceCallback methods return at once without calling native.
     */
    public boolean suppressSurfaceEvents;

    // Larger side of the real display size and its double, computed once for texture views.
    public static int displayDimension;
    public static int doubledDisplayDimension;

    private int surfaceOffsetX;
    private int surfaceOffsetY;

    public interface FrameListener {
    	boolean isSurfaceLive();
    	boolean isSwapPending();
        public void onFrameSwapped();
        public void onContextLost();
    }

    /**
     * The parent's hashCode serves as the id given to the native peer and written to the log. The
     * native peer is created before the CompositorSurface because SurfaceCallback reads
     * nativePointer on every event. The textureView flag picks the surface kind, and offscreen is
     * only stored.
     */
    public WebViewRenderView(Context context, ViewGroup v, boolean textureView, boolean offscreen) {
        this.context = context;
        this.parentView = v;
        this.viewId = v.hashCode();
        this.nativePointer = nativeCreate(this, viewId);
        this.suppressSurfaceEvents = false;
        this.offscreen = offscreen;

        assert parentView != null;
        SDKLogger.ucGpuLog("initialize, WebViewRenderView id: " + viewId);
        surfaceView = textureView ? new WebViewRenderSurfaceTextureView(this.context, new SurfaceCallback())
                : new SurfaceViewCompositor(this.context, new SurfaceCallback());
        parentView.addView(surfaceView.getView());

        // The static display dimension is filled in only by the first texture-view instance, while
        // it is still 0. For example, a 1080x2340 display gives 2340 and a doubled value of 4680.
        if (textureView && displayDimension == 0) {
            displayDimension = SystemInfo.getDisplayRealWidth();
            displayDimension = Math.max(displayDimension, SystemInfo.getDisplayRealHeight());
            doubledDisplayDimension = displayDimension << 1;
        }
    }

    private static native long nativeCreate(WebViewRenderView _wv, int id);

    native void nativeDestroy(long nativePtr);

    private native void nativeSurfaceCreated(long nativePtr);

    private native void nativeSurfaceChanged(long nativePtr, int format, int width, int height,
            Surface surface);

    private native void nativeSurfaceDestroyed(long nativePtr);

    /**
     * Native calls this after a frame swap. The surface is told first, then the listener, and each
     * step is skipped if its target is null.
     */
    @CalledByNative
    private void didSwapFrame() {
    	if (surfaceView != null ) {
    		surfaceView.notifyFrameSwapped();
    	}
    	if (frameListener != null) {
    		frameListener.onFrameSwapped();
    	}
    }

    /**
     * Native calls this when the drawing context is lost. Nothing happens unless a FrameListener
     * is set.
     */
    @CalledByNative
	private void didLostContext() {
		if (frameListener != null) {
			frameListener.onContextLost();
		}
	}

    public native void nativeTryRestoreDisplayCompositor(long nativePtr);

    public native void nativeOnPhysicalBackingSizeChanged(long nativePtr, WebContents webContents,
    		int width, int height);

    /**
     * Removes the surface view from parentView only when the view currently has a parent. A second
     * call in a row only logs.
     */
    public final void detachFromParentIfNeeded() {
    	SDKLogger.ucGpuLog("detachFromParentIfNeeded");
        if (surfaceView != null && surfaceView.getView().getParent() != null) {
        	SDKLogger.ucGpuLog("detachFromParentIfNeeded inner");
        	parentView.removeView(surfaceView.getView());
        }
    }

    /**
     * Returns false when there is no surface view, so attachToParentIfNeeded never dereferences a
     * null surfaceView.
     */
    public final boolean isDetachedFromParent() {
        return surfaceView != null && surfaceView.getView().getParent() == null;
    }

    public final void attachToParentIfNeeded() {
    	SDKLogger.ucGpuLog("attachToParentIfNeeded");
        if (isDetachedFromParent()) {
        	SDKLogger.ucGpuLog("attachToParentIfNeeded inner");
        	parentView.addView(surfaceView.getView());
        }
    }


    /**
     * Keeps two offset pairs, and the flag chooses which one the arguments replace. The view is
     * only moved when the chosen pair actually changes. Setting the same value again does nothing.
     */
    public final void setDrawOffset(int offsetX, int offsetY, boolean setSurfaceOffset) {
        boolean layoutChanged = false;
        if (setSurfaceOffset) {
            if (surfaceOffsetX != offsetX || surfaceOffsetY != offsetY) {
                layoutChanged = true;
                surfaceOffsetX = offsetX;
                surfaceOffsetY = offsetY;
            }
        } else if (drawOffsetX != offsetX || drawOffsetY != offsetY) {
            if (DEBUG) {
                Log.e("WebViewRenderView", "DrawOffset " + drawOffsetX + "x" + drawOffsetY + "->"
                        + offsetX + "x" + offsetY);
            }
            layoutChanged = true;
            drawOffsetX = offsetX;
            drawOffsetY = offsetY;
        }
        if (surfaceView != null && layoutChanged) {
            // The view is placed at the sum of both pairs. For example, a surface offset of
            // (0,100) and a draw offset of (10,-20) put it at (10,80).
            int x = surfaceOffsetX + drawOffsetX;
            int y = surfaceOffsetY + drawOffsetY;
            View view = surfaceView.getView();
            view.setX(x);
            view.setY(y);
            // A relayout and redraw are requested only when the view has layout params. A view
            // without them is moved but not asked to relayout.
            if(view.getLayoutParams() != null) {
                view.requestLayout();
                view.invalidate();
            }
        }
    }
}
