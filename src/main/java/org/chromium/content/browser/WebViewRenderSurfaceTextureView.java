/*
 * Provides a render surface backed by a TextureView: it wraps the view's SurfaceTexture in a
 * Surface and reports created, changed and destroyed events to the RenderSurfaceCallback given at
 * construction. After the first availability the texture is kept in a field, so a later
 * availability resizes and reinstalls it rather than adopting a new one. restoreSurfaceTexture can
 * also reinstall it when the view has none. refreshLayer calls TextureView's hidden updateLayer by
 * reflection and then invalidates, and it only invalidates if the method could not be found.
 */
package org.chromium.content.browser;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.lang.reflect.Method;

import org.chromium.base.BuildInfo;
import org.chromium.base.SDKLogger;
import org.chromium.base.annotations.UsedByReflection;
import org.chromium.base.stat.SdkWaStatBridge;
import org.chromium.base.utils.HiddenApiReflectUtil;
import org.chromium.base.utils.MiscUtil;

@UsedByReflection("")
public class WebViewRenderSurfaceTextureView extends TextureView
        implements TextureView.SurfaceTextureListener, RenderSurfaceView {

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // Passes the same constant format, 1, that onSurfaceTextureAvailable passes.
        callback.surfaceChanged(this.surface, 1, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * The lookup runs once when the class is first used; if it fails, updateLayerMethod stays null
     * for the life of the process.
     */
    final static class UpdateLayerHelper {
        private static Method updateLayerMethod;
        // Looks up the hidden TextureView#updateLayer, falling back to the hidden API helper on P and above.
        static {
            Method method = null;
            Class<?> aClazz = null;
            try {
                aClazz = Class.forName("android.view.TextureView");
                method = aClazz.getDeclaredMethod("updateLayer");
            } catch (Throwable e) {
            }

            // The hidden API helper is tried only when the plain lookup found nothing and the
            // class itself was loaded.
            try {
                if (aClazz != null && method == null && BuildInfo.isAtLeastP()) {
                    final boolean initialize = HiddenApiReflectUtil.initialize();
                    SDKLogger.ucGpuLog("HiddenApiReflectUtil.initialize: " + initialize);
                    if (initialize) {
                        method = HiddenApiReflectUtil.getMethod(aClazz, "updateLayer");
                    }
                }
            } catch (Throwable e) {
            }

            // If setAccessible throws, the method is not stored and refreshes fall back to
            // invalidate alone.
            if (method != null) {
                try {
                    method.setAccessible(true);
                    updateLayerMethod = method;
                } catch (Throwable ignored) {
                }
            }

            if (updateLayerMethod == null) {
                SDKLogger.ucGpuLog("get updateLayer failure");
                // The stored flag starts at 0 and is set to 1 before the stat is sent, so the
                // failure is reported at most once while that config value persists.
                if (MiscUtil.getConfig("u4sdk_gpu", "get-updateLayer-failed-stated", 0) == 0) {
                    MiscUtil.setConfig("u4sdk_gpu", "get-updateLayer-failed-stated", 1);
                    SdkWaStatBridge.stat("gpu_gupf", "1");
                }
            }
        }

        static void updateLayer(WebViewRenderSurfaceTextureView aView) {
            if (updateLayerMethod == null) {
                return;
            }
            try {
                // Any exception thrown by the call is swallowed, so the caller still goes on to
                // invalidate.
                updateLayerMethod.invoke(aView);
            } catch (Throwable ignored) {
            }
        }
    }

    final RenderSurfaceCallback callback;

    Surface surface;

    SurfaceTexture surfaceTexture;

    int backgroundColor = -16777216;

    org.chromium.content_public.browser.OnMeasureListener measureListener;

    @Override
    public void release() {
        // The listener is cleared first so the view delivers no more texture callbacks to this
        // object after release.
        this.setSurfaceTextureListener(null);
        if (surface != null) {
            // Destruction is reported only when a surface was created, and the callback gets the
            // surface before the texture is released and the fields are cleared.
            callback.surfaceDestroyed(this.surface);
            this.surfaceTexture.release();
            this.surfaceTexture = null;
            this.surface = null;
        }
    }

    public WebViewRenderSurfaceTextureView(Context context, RenderSurfaceCallback callback) {
        super(context);
        this.callback = callback;
        this.setSurfaceTextureListener(this);
        // A non-opaque view lets anything beneath it show through transparent pixels.
        this.setOpaque(false);
    }

    @Override
    public void setMeasureListener(org.chromium.content_public.browser.OnMeasureListener onMeasureListener) {
        this.measureListener = onMeasureListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void restoreSurfaceTexture() {
        // The kept texture is reinstalled only when one exists and the view currently has none.
        if (surfaceTexture != null) {
            if (getSurfaceTexture() == null) {
                setSurfaceTexture(surfaceTexture);
            }
        }
    }

    @Override
    public void onSurfaceHidden() {
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void refreshLayer() {
        UpdateLayerHelper.updateLayer(this);
        invalidate();
    }

    @Override
    public void applySize(int w, int h) {
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onMeasure(int widthSpecMode, int heightSpecMode) {
        super.onMeasure(widthSpecMode, heightSpecMode);
        if (measureListener != null) {
            measureListener.onMeasure(widthSpecMode, heightSpecMode);
        }
    }

    @UsedByReflection("")
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, final int widthSpecMode,
                                          final int heightSpecMode) {
        // The first time, the new texture is kept and wrapped. Later, when a texture is still
        // held, it is resized to the given sizes and set back on the view in place of the new one,
        // so the same Surface keeps being reported. In both cases surfaceCreated is sent before
        // surfaceChanged.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(this.surfaceTexture);
        } else {
            this.surfaceTexture.setDefaultBufferSize(widthSpecMode, heightSpecMode);
            setSurfaceTexture(this.surfaceTexture);
        }
        this.callback.surfaceCreated();
        this.callback.surfaceChanged(this.surface, 1, widthSpecMode, heightSpecMode);
    }

    @UsedByReflection("")
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Clearing both fields makes the next onSurfaceTextureAvailable treat the texture as new
        // and wrap it again.
        if (this.surface != null) {
            this.callback.surfaceDestroyed(this.surface);
            this.surface.release();
            this.surfaceTexture = null;
            this.surface = null;
        }

        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

}
