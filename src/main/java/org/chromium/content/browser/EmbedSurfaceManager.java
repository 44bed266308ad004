/*
 * Keeps a registry of EmbedSurface objects keyed by surface id and drives how their container
 * view's content reaches native code, on the main thread as the asserts require.
 * createEmbedSurface builds the native peer, an optional SurfaceTexture-backed Surface and an
 * EmbedFrameLayout container. Each host draw calls drawEmbedSurface, which uses one of three
 * paths: a VirtualDisplay plus Presentation that renders the container into the Surface, a canvas
 * locked on the Surface, or an ARGB_8888 bitmap handed to native. Container invalidations raise
 * invalidateCount, and updateEmbedSurface brings frameCount level after asking native to update;
 * releaseEmbedSurface undoes all of this.
 */
package org.chromium.content.browser;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.HashMap;

import org.chromium.base.Log;
import org.chromium.base.TraceEvent;
import org.chromium.base.UCBuild;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("content::uc")
public class EmbedSurfaceManager {
    private static final boolean logEnabled = UCBuild.ENABLE_EMBED_VIEW_LOG;

    /**
     * One 1x1 virtual display with a shown presentation, created by the first
     * createVirtualDisplayAndPresentation call that finds it null and then reused by all surfaces.
     */
    private static VirtualDisplay sharedVirtualDisplay;
    private static Presentation sharedPresentation;

    /**
     * onSurfaceSizeSet receives the surface's resizeCallback, which must be invoked for a
     * bypassDraw surface to become ready; the boolean from onSurfaceDestroyed is not read here.
     */
    public interface SurfaceCallback {
        void onSurfaceSizeSet(Surface surface, int width, int height, ValueCallback<Integer> callback);
        void onSurfaceChanged(Surface surface, int width, int height);
        boolean onSurfaceDestroyed(Surface surface);
    }

    private static long idCounter = 0;

    public static long allocateSurfaceId() {
        assert Looper.getMainLooper() == Looper.myLooper();
        // Pre-increment makes the first id 1, so 0 is never handed out and stays the value
        // isValidId rejects.
        return ++idCounter;
    }

    private static HashMap<Integer, EmbedSurface> surfaces = new HashMap<>();

    public static boolean isVirtualDisplayUsableById(int surfaceId) {
        EmbedSurface surface = surfaces.get(surfaceId);
        return isVirtualDisplayUsable(surface);
    }

    /**
     * A null surface skips the bypassDraw check and only the build flags decide; a bypassDraw
     * surface never uses a virtual display.
     */
    private static boolean isVirtualDisplayUsable(EmbedSurface surface) {
        if (surface != null) {
            if (surface.bypassDraw) {
                return false;
            }
        }
        return UCBuild.ENABLE_EMBED_SURFACE_USE_VIRTUAL_DISPLAY && UCBuild.IS_HW_ACCELERATED;
    }

    public static boolean createEmbedSurface(long nativeContext, int surfaceId, int width, int height, View containerView, View hostViewForInvalidate, boolean bypassDraw, SurfaceCallback surfaceCallback) {
        assert isValidId(surfaceId);
        assert nativeContext != 0;
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(surfaceId);
        boolean success = false;

        // An id already registered is not rebuilt; only containerView is attached again below.
        if (surface != null) {
            success = true;
        } else {
            TraceEvent.begin("EmbedSurface::CreateEmbedSurface");
            if (logEnabled)
                Log.i("EmbedSurfaceManager", "CreateEmbedSurface id=" + surfaceId + ", size:" + width + "x" + height + ", gpu mode: " );
            success = true;
            long nativePeer = nativeCreateEmbedSurface(nativeContext, surfaceId);
            // A 0 handle means native creation failed, and no Java object is built.
            if (nativePeer == 0)
                success = false;
            if (success)
            {
                surface = new EmbedSurface(nativePeer, surfaceCallback);
                surface.nativeContext = nativeContext;
                surface.surfaceId = surfaceId;

                surface.bypassDraw = bypassDraw;
                // Non-bypass surfaces count as ready at once, though isReady still also needs a
                // Surface.
                if (bypassDraw)
                    surface.surfaceReady = false;
                else
                    surface.surfaceReady = true;

                surface.usesVirtualDisplay = isVirtualDisplayUsable(surface);

                // In in-process GPU mode Java wraps a native SurfaceTexture in a Surface here;
                // otherwise the Surface arrives later through EmbedSurface.setSurface.
                if (EmbedSurface.isInProcessRendering()) {
                    SurfaceTexture texture = nativeCreateSurfaceTexture(surfaceId);
                    if (texture == null) {
                        // On failure the native surface and peer are released and the handle
                        // zeroed; the object is never registered.
                        success = false;
                        Log.e("EmbedSurface", "EmbedSurface.initialize failed!");
                        nativeReleaseEmbedSurface(surfaceId);
                        surface.nativeDestroy(surface.nativePeer);
                        surface.nativePeer = 0;
                    } else {
                        surface.surface = new Surface(texture);

                        if (surface.surfaceCallback != null) {
                            // width and height are still 0 here because resizeSurface runs only
                            // afterwards.
                            surface.surfaceCallback.onSurfaceSizeSet(surface.surface, surface.width, surface.height, surface.resizeCallback);
                        }

                        if (surface.usesVirtualDisplay)
                            texture.setOnFrameAvailableListener(surface);
                    }
                }

                if (success) {
                    // hostViewForInvalidate must be non-null here, since its context builds the
                    // container.
                    surface.container = new EmbedFrameLayout(hostViewForInvalidate.getContext(), surfaceId);
                    surface.hostView = hostViewForInvalidate;
                }
            }

            if (success)
            {
                // Moving from the initial 0x0 to the requested size makes resizeSurface push the
                // size to native and notify onSurfaceChanged; the surface is registered only after
                // that.
                resizeSurface(surface, width, height);

                surfaces.put(surfaceId, surface);
            }

            TraceEvent.end("EmbedSurface::CreateEmbedSurface");
        }

        // On the texture failure path the surface exists but has no container, so nothing is
        // attached.
        if (surface != null && surface.container != null)
            surface.container.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (success)
            Log.i("EmbedSurfaceManager", "CreateEmbedSurface succeeded, id=" + surfaceId);
        else
            Log.e("EmbedSurfaceManager", "CreateEmbedSurface failed, id=" + surfaceId);
        return success;
    }

    /**
     * Only acts for a registered surface with a container, scheduling one invalidate of the first
     * TextureView found in target after 200 ms.
     */
    public static void ensureTextureViewDraws(int surfaceId, View target) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(surfaceId);
        if (surface != null && surface.container != null) {
            EmbedFrameLayout.ensureTextureViewWillDraw(target);
        }
    }

    public static FrameLayout getContainer(int surfaceId) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(surfaceId);
        if (surface != null)
            return surface.container;
        else
            return null;
    }

    public static void resizeEmbedSurface(int surfaceId, int width, int height) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(surfaceId);
        if (surface != null) {
            // Unknown ids and unchanged sizes leave everything as is.
            resizeSurface(surface, width, height);
        }
    }

    public static void drawEmbedSurface(int surfaceId, View view, boolean hwAccDrawing, Bitmap softwareBitmap) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();
        assert view != null;

        EmbedSurface surface = surfaces.get(surfaceId);
        if (surface != null && surface.isReady()) {
            // With hardware drawing, work is done only while an invalidation is pending; the
            // software path draws on every call.
            if (surface.invalidateCount > surface.frameCount || !hwAccDrawing) {
                TraceEvent.begin("EmbedSurface::DrawEmbedSurface");
                surface.drawCount++;
                if (surface.drawCount < 10 && logEnabled)
                    Log.i("EmbedSurfaceManager", "DrawEmbedSurface id=" + surfaceId + ", size:" + view.getWidth() + "x" + view.getHeight() + ", draw count:" + surface.drawCount);

                int width = view.getWidth();
                int height = view.getHeight();

                // A host view with zero width or height skips drawing, though drawCount has
                // already been incremented.
                if (width > 0 && height > 0) {
                    if (hwAccDrawing) {
                        if (isVirtualDisplayUsable(surface)) {
                            // On this path the Presentation renders the container itself, so the
                            // draw only makes sure the display exists and queues one update; e.g.
                            // invalidateCount 4, frameCount 3 and no runnable posts one.
                            createVirtualDisplayAndPresentation(surface);
                            if (surface.invalidateCount > surface.frameCount && surface.updateRunnable == null) {
                                TraceEvent.begin("EmbedSurface::EnsureUpdateEmbedSurface");
                                if (surface.drawCount < 10 && logEnabled)
                                    Log.i("EmbedSurfaceManager", "EmbedSurface::EnsureUpdateEmbedSurface, drawCount=" + surface.drawCount + ", surfaceInvalidateCount:" + surface.invalidateCount + ", surfaceFrameCount:" + surface.frameCount);
                                surface.updateRunnable = () -> updateEmbedSurface(surface, true);
                                surface.container.post(surface.updateRunnable);
                                TraceEvent.end("EmbedSurface::EnsureUpdateEmbedSurface");
                            }
                        } else {
                            // The Surface is sized to the host view before drawing into it.
                            resizeSurface(surface, width, height);

                            // Draw the view hierarchy directly into the surface.
                            if (!UCBuild.ANDROID_Q_OR_ABOVE || nativeIsEmbedSurfaceConsumeLastUpdate(surface.surfaceId)) {
                                TraceEvent.begin("EmbedSurface::drawToSurface");
                                if (!surface.bypassDraw) {
                                    final Surface surfaceCanvas = surface.surface;
                                    // Android M and above lock a hardware canvas; older versions
                                    // lock a software canvas over the whole Surface.
                                    final Canvas canvas = UCBuild.ANDROID_M_OR_ABOVE ? surfaceCanvas.lockHardwareCanvas() : surfaceCanvas.lockCanvas(null);
                                    try {
                                        if (logEnabled)
                                            Log.i("EmbedSurfaceManager", "EmbedSurface::DrawToSurface, canvas:" + canvas.getWidth() + "x" + canvas.getHeight() + ", view:" + view.getWidth() + "x" + view.getHeight());
                                        // Clearing to transparent keeps the previous frame from
                                        // showing through areas the container does not paint.
                                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                        surface.container.drawEnabled = false;
                                        surface.container.draw(canvas);
                                    } finally {
                                        // The finally block restores drawEnabled and posts the
                                        // canvas even if drawing throws, so the Surface is never
                                        // left locked.
                                        surface.container.drawEnabled = true;
                                        TraceEvent.begin("EmbedSurface::UnlockCanvasAndPost");
                                        surface.surface.unlockCanvasAndPost(canvas);
                                        TraceEvent.end("EmbedSurface::UnlockCanvasAndPost");
                                    }
                                }
                                TraceEvent.end("EmbedSurface::drawToSurface");
                                // invalidate is false so pushing this frame does not invalidate
                                // the host view and start another draw.
                                updateEmbedSurface(surface, false);
                            } else {
                                surface.container.postInvalidateOnAnimation();
                            }
                        }
                    } else {
                        if (!surface.bypassDraw) {
                            if (softwareBitmap != null) {
                                // A caller bitmap is used only if it matches the view size and is
                                // ARGB_8888; otherwise cachedBitmap stays as it was.
                                if (softwareBitmap.getWidth() == view.getWidth() && softwareBitmap.getHeight() == view.getHeight() && softwareBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                                    surface.cachedBitmap = softwareBitmap;
                                }
                            } else {
                                // With no caller bitmap the view draws into a bitmap of its own
                                // size, reallocated when missing or sized wrongly.
                                if (surface.cachedBitmap == null || surface.cachedBitmap.getWidth() != view.getWidth() || surface.cachedBitmap.getHeight() != view.getHeight()) {
                                    surface.cachedBitmap = createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                }
                                if (surface.cachedBitmap != null) {
                                    Canvas canvas = new Canvas(surface.cachedBitmap);
                                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    view.draw(canvas);
                                }
                            }
                        }

                        if (surface.cachedBitmap != null) {
                            nativeUpdateEmbedSurfaceBitmap(surfaceId, surface.cachedBitmap);

                            // The bitmap, including one passed in by the caller, is recycled after
                            // native receives it, so cachedBitmap is null after every call and the
                            // next software draw allocates again.
                            surface.cachedBitmap.recycle();
                            surface.cachedBitmap = null;
                        }
                    }
                }
                TraceEvent.end("EmbedSurface::DrawEmbedSurface");
            }
        }
    }

    @SuppressLint("NewApi")
    public static void releaseEmbedSurface(int surfaceId) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(surfaceId);
        if (surface != null) {
            TraceEvent.begin("EmbedSurface::ReleaseEmbedSurface");
            if (logEnabled)
                Log.i("EmbedSurfaceManager", "ReleaseEmbedSurface id=" + surface.surfaceId);
            // Removed from the registry first, so the id lookups in other methods find nothing
            // while teardown runs.
            surfaces.remove(surfaceId);

            releaseVirtualDisplay(surface);
            if (surface.updateRunnable != null) {
                // Pending updates are removed while the container is still referenced; after it is
                // cleared they could not be.
                surface.container.removeCallbacks(surface.updateRunnable);
                surface.updateRunnable = null;
            }
            surface.container = null;
            surface.hostView = null;

            nativeReleaseEmbedSurface(surface.surfaceId);

            if (surface.surfaceCallback != null) {
                // The callback is told before the Surface is released, so it receives a valid
                // Surface.
                surface.surfaceCallback.onSurfaceDestroyed(surface.surface);
            }

            // Only a Surface made by createEmbedSurface in in-process mode is released here;
            // otherwise the reference is just dropped.
            if (EmbedSurface.isInProcessRendering() && surface.surface != null)
                surface.surface.release();
            surface.surface = null;

            surface.nativeDestroy(surface.nativePeer);
            surface.nativePeer = 0;

            TraceEvent.end("EmbedSurface::ReleaseEmbedSurface");
        }
    }

    public static void destroyVirtualDisplay(int surfaceId) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        // Does nothing for bypassDraw surfaces or when the build flags rule out virtual displays.
        if (isVirtualDisplayUsableById(surfaceId)) {
            EmbedSurface surface = surfaces.get(surfaceId);
            if (surface != null)
                releaseVirtualDisplay(surface);
        }
    }

    public static void createPresentation(int surfaceId) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        if (isVirtualDisplayUsableById(surfaceId)) {
            EmbedSurface surface = surfaces.get(surfaceId);
            if (surface != null)
                createVirtualDisplayAndPresentation(surface);
        }
    }

    /**
     * Each container invalidation bumps invalidateCount, which drawEmbedSurface reads as a pending
     * update; hostView is set for every registered surface, since release clears it only after
     * removal from the map.
     */
    public static void invalidateEmbedSurface(int surfaceId) {
        assert isValidId(surfaceId);
        assert Looper.getMainLooper() == Looper.myLooper();

        EmbedSurface surface = surfaces.get(surfaceId);
        if (surface != null) {
            TraceEvent.begin("EmbedSurface::InvalidateEmbedSurface");
            if (surface.drawCount < 10 && logEnabled)
                Log.i("EmbedSurfaceManager", "EmbedSurface::InvalidateEmbedSurface, drawCount=" + surface.drawCount + ", surfaceInvalidateCount:" + surface.invalidateCount + ", surfaceFrameCount:" + surface.frameCount);
            surface.invalidateCount++;
            surface.hostView.invalidate();
            TraceEvent.end("EmbedSurface::InvalidateEmbedSurface");
        }
    }

    public static boolean isInProcessGpuMode() {
        return !UCBuild.IS_GPU_PROCESS_MODE;
    }

    /**
     * Id 0 is reserved as invalid; allocateSurfaceId never returns it.
     */
    public static boolean isValidId(int surfaceId) {
        return surfaceId != 0;
    }

    static void updateEmbedSurface(EmbedSurface surface, boolean invalidate) {
        TraceEvent.begin("EmbedSurface::UpdateEmbedSurface");
        // No-op unless an invalidation is pending.
        if (surface.invalidateCount > surface.frameCount) {
            if (surface.drawCount < 10 && logEnabled)
                Log.i("EmbedSurfaceManager", "EmbedSurface::UpdateEmbedSurface, drawCount=" + surface.drawCount + ", surfaceInvalidateCount:" + surface.invalidateCount + ", surfaceFrameCount:" + surface.frameCount);
            // Without a Surface or container the counts are not levelled, so the update stays
            // pending while the host is still invalidated.
            if (surface.surface != null && surface.container != null) {
                nativeUpdateEmbedSurface(surface.surfaceId);
                surface.frameCount = surface.invalidateCount;

                // Avoid multiple updates
                if (surface.updateRunnable != null) {
                    surface.container.removeCallbacks(surface.updateRunnable);
                    surface.updateRunnable = null;
                }
            }
            if (surface.hostView != null && invalidate) {
                surface.hostView.invalidate();
            }
        }
        TraceEvent.end("EmbedSurface::UpdateEmbedSurface");
    }

    @SuppressLint("NewApi")
    private static void resizeSurface(EmbedSurface surface, int width, int height) {
        // Unchanged sizes do nothing, which keeps repeated draws from reconfiguring native code or
        // the virtual display.
        if (width != surface.width || height != surface.height) {
            TraceEvent.begin("EmbedSurface::ResizeEmbedSurface");
            if (logEnabled)
                Log.i("EmbedSurfaceManager", "ResizeEmbedSurface id=" + surface.surfaceId + ", size:" + surface.width + "x" + surface.height + " -> " + width + "x" + height);

            nativeSetEmbedSurfaceSize(surface.surfaceId, width, height);
            surface.width = width;
            surface.height = height;

            // A VirtualDisplay keeps the size it was created with, so it is released and rebuilt
            // at the new size.
            if (isVirtualDisplayUsable(surface)) {
                View container = surface.container;
                Context ctx = container.getContext();

                releaseVirtualDisplay(surface);
                createVirtualDisplayAndPresentation(surface);
            }

            if (surface.surfaceCallback != null && surface.surface != null) {
                surface.surfaceCallback.onSurfaceChanged(surface.surface, surface.width, surface.height);
            }
            TraceEvent.end("EmbedSurface::ResizeEmbedSurface");
        }
    }

    /**
     * Creates a presentation-type virtual display named "ES-" plus cacheId, rendering into surface
     * at the context's screen density; the shared display uses cacheId 0.
     */
    @SuppressLint("NewApi")
    private static VirtualDisplay createVirtualDisplay2(int cacheId, Surface surface, int width, int height, Context context) {
        final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        VirtualDisplay virtualDisplay = null;
        String displayName = "ES-" + cacheId;

        virtualDisplay = displayManager.createVirtualDisplay(
                    displayName,
                    width, height,
                    context.getResources().getDisplayMetrics().densityDpi,
                    surface,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);

        return virtualDisplay;
    }

    /**
     * Dismisses the presentation before releasing the display, detaching the Surface first on
     * Android L and above; any Throwable is logged so callers continue their teardown.
     */
    @SuppressLint("NewApi")
    private static void releaseVirtualDisplay(EmbedSurface surface) {
        try {
            if (surface.virtualDisplay != null) {
                surface.presentation.dismiss();
                surface.presentation = null;

                if (UCBuild.ANDROID_L_OR_ABOVE)
                    surface.virtualDisplay.setSurface(null);

                surface.virtualDisplay.release();
                surface.virtualDisplay = null;
            }
        } catch (Throwable tr) {
            Log.e("EmbedSurfaceManager", tr.toString());
        }
    }

    private static void createVirtualDisplayAndPresentation(EmbedSurface surface) {
        // Creates nothing if the surface is not ready or already has a display, so repeated calls
        // from each draw are cheap.
        if (isVirtualDisplayUsable(surface) && surface.isReady() && surface.virtualDisplay == null) {
            int width = surface.width;
            int height = surface.height;
            Context ctx = surface.container.getContext();

            if (width > 0 && height > 0) {
                TraceEvent.begin("EmbedSurface::CreateVirtualDisplayAndPresentation");

                // The shared 1x1 display comes first; if it fails, the error is logged and the
                // per-surface display is still created.
                if (sharedVirtualDisplay == null) {
                    try {
                        SurfaceTexture st = new SurfaceTexture(0);
                        // The texture is detached from any GL context and given a 1x1 buffer, as
                        // it only backs the shared display.
                        st.detachFromGLContext();
                        st.setDefaultBufferSize(1, 1);
                        sharedVirtualDisplay = createVirtualDisplay2(0, new Surface(st), 1, 1, ctx);
                        sharedPresentation = new EmbedPresentation(ctx, sharedVirtualDisplay.getDisplay());
                        sharedPresentation.show();
                    } catch (Throwable tr) {
                        Log.e("EmbedSurfaceManager", "CreateFirstVirtualDisplay failed - " + tr.toString());
                    }
                }

                surface.virtualDisplay = createVirtualDisplay2(surface.surfaceId, surface.surface, width, height, ctx);

                surface.presentation = new EmbedPresentation(ctx, surface.virtualDisplay.getDisplay());

                surface.container.setX(0);
                surface.container.setY(0);
                // A view can have only one parent, so the container is taken out of its current
                // one before becoming the presentation's content.
                ViewParent parent = surface.container.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(surface.container);
                }
                surface.presentation.setContentView(surface.container);
                try {
                    surface.presentation.show();
                } catch (WindowManager.BadTokenException exception) {
                    Log.e("EmbedSurfaceManager", "Presentation show failed, activity may not running - " + exception.toString());
                }

                TraceEvent.end("EmbedSurface::CreateVirtualDisplayAndPresentation");
            }
        }
    }

    /**
     * Returns null if allocation fails, which the caller treats as nothing to send; the logged
     * time converts nanoseconds to milliseconds, e.g. 2500000 ns gives 2.5 ms.
     */
    private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        TraceEvent.begin("EmbedSurface::CreateBitmap");

        Bitmap bitmap = null;
        try {
            long start = System.nanoTime();
            bitmap = Bitmap.createBitmap(width, height, config);
            long end = System.nanoTime();

            if (logEnabled) {
                double time = end - start;
                Log.i("EmbedSurfaceManager", "CreateBitmap, Time:" + time / 1000000 + "ms, Size:" + width + "x" + height);
            }
        } catch (OutOfMemoryError exception) {
            Log.w("EmbedSurfaceManager", "Error allocating bitmap");
        } catch (Throwable exception) {
            Log.e("EmbedSurfaceManager", "Error allocating bitmap " + exception.toString());
        }

        TraceEvent.end("EmbedSurface::CreateBitmap");
        return bitmap;
    }

    private static native long nativeCreateEmbedSurface(long nativeContext, int surfaceId);
    private static native SurfaceTexture nativeCreateSurfaceTexture(int surfaceId);
    private static native void nativeSetEmbedSurfaceSize(int surfaceId, int width, int height);
    private static native void nativeUpdateEmbedSurfaceBitmap(int surfaceId, Bitmap bitmap);
    private static native void nativeUpdateEmbedSurface(int surfaceId);
    private static native boolean nativeIsEmbedSurfaceConsumeLastUpdate(int surfaceId);
    private static native void nativeReleaseEmbedSurface(int surfaceId);

    @SuppressLint("NewApi")
    static final class EmbedPresentation extends Presentation {
        public EmbedPresentation(Context context, Display display) {
            super(context, display);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * Container that reports every invalidation in its subtree to EmbedSurfaceManager and keeps
     * nudging a TextureView that has no surface yet until it can draw.
     */
    static final class EmbedFrameLayout extends FrameLayout {
        private int surfaceId;
        boolean drawEnabled;
        /**
         * Set to 20 when a TextureView is unavailable; each later invalidation then posts one more
         * invalidate of it and counts down, so the nudging stops after 20.
         */
        private int invalidateCountdown = 0;

        public EmbedFrameLayout(Context context, int id) {
            super(context);
            this.surfaceId = id;
        }

        /**
         * Depth-first search that returns the first TextureView in child order, or null.
         */
        private static TextureView findTextureView(ViewGroup layout) {
            final int count = layout.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = layout.getChildAt(i);
                if (child instanceof TextureView) {
                    return (TextureView) child;
                } else if (child instanceof ViewGroup) {
                    TextureView tv = findTextureView((ViewGroup) child);
                    if (tv != null)
                        return tv;
                }
            }
            return null;
        }

        @Override
        public final ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
            EmbedSurfaceManager.invalidateEmbedSurface(surfaceId);

            TextureView tv = findTextureView(this);
            if (tv != null) {
                if (!tv.isAvailable()) {
                    if (logEnabled)
                        Log.i("EmbedSurfaceManager", "EmbedSurface::InvalidateChildInParent, target " + tv + " has no Surface");
                    // Besides the countdown, an invalidate after 1000 ms is scheduled.
                    invalidateCountdown = 20;
                    tv.postInvalidateDelayed(1000);
                }
                if (invalidateCountdown > 0) {
                    if (logEnabled)
                        Log.i("EmbedSurfaceManager", "EmbedSurface::InvalidateChildInParent, target " + tv + " postInvalidate:" + invalidateCountdown);
                    tv.postInvalidate();
                    --invalidateCountdown;
                }
            }

            return super.invalidateChildInParent(location, dirty);
        }

        @Override
        public final void onDescendantInvalidated(View child, View target) {
            EmbedSurfaceManager.invalidateEmbedSurface(surfaceId);

            // Unlike invalidateChildInParent, only the invalidated target is checked, with no
            // search of the subtree.
            if (target instanceof TextureView) {
                TextureView tv = (TextureView) target;
                if (!tv.isAvailable()) {
                    if (logEnabled)
                        Log.i("EmbedSurfaceManager", "EmbedSurface::OnDescendantInvalidated, target " + target + " has no Surface");
                    invalidateCountdown = 20;
                }
                if (invalidateCountdown > 0) {
                    tv.postInvalidate();
                    --invalidateCountdown;
                }
            }

            super.onDescendantInvalidated(child, target);
        }

        @Override
        protected final void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        /**
         * Accepts either a TextureView or a group containing one, and invalidates it after 200 ms.
         */
        public static void ensureTextureViewWillDraw(View target) {
            TextureView tv = null;
            if (target instanceof TextureView) {
                tv = (TextureView) target;
            } else if (target instanceof ViewGroup) {
                tv = findTextureView((ViewGroup) target);
            }
            if (tv != null) {
                if (logEnabled)
                    Log.i("EmbedSurfaceManager", "EmbedSurface::EnsureTextureViewWillDraw " + tv);
                tv.postInvalidateDelayed(200);
            }
        }
    }
}
