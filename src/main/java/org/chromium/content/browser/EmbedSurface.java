/*
 * Holds the Java-side state of one embedded surface that native code draws into, and passes native
 * events on to EmbedSurfaceManager and the host view. Native code calls back through the
 * @CalledByNative methods: setSurface installs the Surface and reports its size to the optional
 * SurfaceCallback, frameAvailable and the SurfaceTexture listener push pending updates through
 * EmbedSurfaceManager.updateEmbedSurface, and onContextLost drops the Surface. The invalidateCount
 * and frameCount fields, which the manager also updates, track whether an invalidation is still
 * waiting for a frame; isReady needs both a Surface and the flag that resizeCallback sets.
 */
package org.chromium.content.browser;

import android.app.Presentation;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import org.chromium.base.Log;
import org.chromium.base.TraceEvent;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("content::uc")
public class EmbedSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final boolean logEnabled = UCBuild.ENABLE_EMBED_VIEW_LOG;

    /**
     * Handle returned by nativeCreateEmbedSurface; the manager sets it to 0 after nativeDestroy,
     * so 0 means no native peer.
     */
    public long nativePeer;
    public long nativeContext;
    public int surfaceId;

    public EmbedSurfaceManager.EmbedFrameLayout container;
    public View hostView;
    public Surface surface;
    /**
     * createEmbedSurface sets this to true unless bypassDraw is on; bypassDraw surfaces stay
     * unready until the SurfaceCallback invokes resizeCallback.
     */
    boolean surfaceReady = false;
    public int width;
    public int height;
    public Presentation presentation;
    public VirtualDisplay virtualDisplay;
    public boolean usesVirtualDisplay;
    /**
     * invalidateEmbedSurface increments this, and updateEmbedSurface copies it into frameCount
     * after a frame is pushed, so invalidateCount > frameCount means an update is pending; e.g.
     * frameCount 5 and three invalidations give 8 > 5, and the next update sets frameCount to 8.
     */
    public long invalidateCount;
    public long frameCount;
    /**
     * Incremented once per drawEmbedSurface pass; the log lines gated on it print only for the
     * first ten.
     */
    public long drawCount;
    public Bitmap cachedBitmap;
    public boolean bypassDraw = false;
    public EmbedSurfaceManager.SurfaceCallback surfaceCallback = null;
    public boolean hasNewFrame;

    /**
     * Non-null while an update is posted on the container; drawEmbedSurface checks it so at most
     * one is queued.
     */
    public Runnable updateRunnable;

    // Marks the surface as ready once the callback reports back.
    public final ValueCallback<Integer> resizeCallback = new ValueCallback<Integer>() {
        @Override
        public void onReceiveValue(Integer value) {
            surfaceReady = true;
        }
    };

    public EmbedSurface(long peer, EmbedSurfaceManager.SurfaceCallback surfaceCallback) {
        nativePeer = peer;
        this.surfaceCallback = surfaceCallback;
        // Registers this object with its native peer so native code can call the @CalledByNative
        // methods.
        nativeSetJavaPeers(nativePeer, this);
    }

    static boolean isInProcessRendering() {
        return EmbedSurfaceManager.isInProcessGpuMode();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        TraceEvent.begin("EmbedSurface::OnFrameAvailable");
        if (drawCount < 10 && logEnabled)
            Log.i("EmbedSurface", "EmbedSurface::OnFrameAvailable, drawCount=" + drawCount);
        // The manager registers this listener only for surfaces that use a virtual display, so
        // each frame rendered by the presentation is pushed to native and the host view is
        // invalidated.
        EmbedSurfaceManager.updateEmbedSurface(this, true);
        TraceEvent.end("EmbedSurface::OnFrameAvailable");
    }

    @CalledByNative
    private void frameAvailable() {
        TraceEvent.begin("EmbedSurface::frameAvailable");
        if (logEnabled)
            Log.i("EmbedSurface", "EmbedSurface::frameAvailable, drawCount=" + drawCount);
        hasNewFrame = true;
        // With a virtual display the frame is pushed directly; otherwise invalidating the host
        // view leads to drawEmbedSurface, which draws and pushes.
        if (usesVirtualDisplay) {
            EmbedSurfaceManager.updateEmbedSurface(this, true);
        } else {
            invalidateView();
        }
        TraceEvent.end("EmbedSurface::frameAvailable");
    }

    @CalledByNative
    private void onSetSizeCompleted() {
        if (logEnabled)
            Log.i("EmbedSurface", "EmbedSurface::onSetSizeCompleted");
        invalidateView();
    }

    @CalledByNative
    private void setSurface(Surface s) {
        TraceEvent.begin("EmbedSurface::setSurface");
        if (logEnabled)
            Log.i("EmbedSurface", "EmbedSurface::setSurface: " + s);
        surface = s;
        // Does nothing unless a virtual display is usable and isReady is now true.
        EmbedSurfaceManager.createPresentation(surfaceId);
        // An invalidation that arrived before the Surface existed is still pending, so a redraw is
        // requested now.
        if (invalidateCount > frameCount)
            invalidateView();

        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceSizeSet(surface, width, height, resizeCallback);
        }

        TraceEvent.end("EmbedSurface::setSurface");
    }

    @CalledByNative
    private void onContextLost() {
        Log.rInfo("EmbedSurface", "EmbedSurface::onContextLost");

        // The callback receives the old Surface before the field is cleared; with the field null,
        // isReady fails and drawing stops.
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed(surface);
        }

        surface = null;
        invalidateView();
    }

    private void invalidateView() {
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    public final boolean isReady() {
        return surface != null && surfaceReady;
    }

    private native void nativeSetJavaPeers(long nativeEmbedSurface, EmbedSurface embedSurface);
    native void nativeDestroy(long nativeEmbedSurface);
}
