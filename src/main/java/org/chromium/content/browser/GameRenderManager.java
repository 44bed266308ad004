/*
 * Keeps one shared SurfaceView in static state, attaches it to at most one container at a time and
 * forwards surface creation and destruction to native code. appendRenderView builds the view
 * lazily, adds it to a FrameLayout or AbsoluteLayout and records the container with a caller tag.
 * removeRenderView detaches it only when given that same container and tag. A later append to the
 * same container only swaps the tag, while an append to any other container fails until the view
 * is removed.
 */
package org.chromium.content.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.chromium.base.Log;
import org.chromium.base.TraceEvent;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("content::uc")
public class GameRenderManager {

    /**
     * Package-private hooks that forward the surface lifecycle to the native side.
     */
    static void onSurfaceCreated() {
        nativeSurfaceCreated();
    }

    static void onSurfaceDestroyed() {
        nativeSurfaceDestroyed();
    }

    static native void nativeSurfaceChanged(final int format, final int width, final int height,
                                            Surface mSurface);

    private static native void nativeSurfaceCreated();

    private static native void nativeSurfaceDestroyed();

    private static native void nativeSetOverlayVideoMode(boolean enabled);

    /**
     * drawEnabled is set to false when appendRenderView builds the view, so by default it draws no
     * children and reports its transparent region only into its own scratch Region.
     */
    static final class GameRenderView extends SurfaceView {
        boolean drawEnabled = true;
        private Region transparentRegion = new Region();

        public GameRenderView(Context context) {
            super(context);
        }

        @Override
        public final boolean gatherTransparentRegion(Region region) {
            // While drawing is disabled, report into a scratch region instead of the caller's one.
            if (!drawEnabled) {
                return super.gatherTransparentRegion(transparentRegion);
            } else {
                return super.gatherTransparentRegion(region);
            }
        }

        @Override
        protected final void dispatchDraw(Canvas canvas) {
            TraceEvent.begin("GameRenderView::dispatchDraw");
            // The trace section is still recorded when drawing is disabled, and then it spans no
            // drawing.
            if (drawEnabled) {
                super.dispatchDraw(canvas);
            }
            TraceEvent.end("GameRenderView::dispatchDraw");
        }
    }

    /**
     * The view is reused across containers; container and containerTag are set together on a
     * successful append and cleared together on removal.
     */
    private static GameRenderView renderView;
    @SuppressLint("StaticFieldLeak")
    private static ViewGroup container;
    private static Object containerTag;

    private static String logTag = "GameRenderManager";

    private static SurfaceHolder.Callback surfaceCallback;

    public static boolean appendRenderView(ViewGroup container, Object tag) {
        assert container != null;
        assert tag != null;

        // Appending again to the same container keeps the view in place and only replaces the tag,
        // so only the newest tag can remove it later.
        if (GameRenderManager.container != null) {
            if (GameRenderManager.container == container) {
                containerTag = tag;
                return true;
            } else {
                Log.w(logTag, "GameRenderView already append to other container " + GameRenderManager.container
                        + ", cannot append to " + container + "!");
                return false;
            }
        }

        Context context = container.getContext();

        // The view and its surface callback are built once, so the callback is never registered
        // twice when the view moves to a new container.
        if (renderView == null) {
            renderView = new GameRenderView(context);
            renderView.setZOrderMediaOverlay(true);
            renderView.setBackgroundColor(Color.WHITE);
            // A resource id of 0 clears the background again, so the view ends up with no
            // background drawable.
            renderView.setBackgroundResource(0);
            renderView.drawEnabled = false;
            surfaceCallback = new GameSurfaceCallback();
            renderView.getHolder().addCallback(surfaceCallback);
        }

        // The view is sized to fill the container, and in an AbsoluteLayout it is placed at 0,0.
        // Any other container type throws before the static state is changed, though the view
        // built above is kept.
        if (container instanceof android.widget.FrameLayout) {
            container.addView(renderView, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (container instanceof android.widget.AbsoluteLayout) {
            container.addView(renderView, new android.widget.AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        } else {
            throw new IllegalArgumentException("Game container need to be FrameLayout or AbsoluteLayout.");
        }

        GameRenderManager.container = container;
        containerTag = tag;
        return true;
    }

    public static void removeRenderView(ViewGroup container, Object tag) {
        assert container != null;
        assert tag != null;

        // Both checks compare object identity, so a different container or tag object is silently
        // ignored and the view stays attached.
        if (GameRenderManager.container == container && containerTag == tag) {
            GameRenderManager.container.removeView(renderView);
            GameRenderManager.container = null;
            containerTag = null;
        }
    }
}
