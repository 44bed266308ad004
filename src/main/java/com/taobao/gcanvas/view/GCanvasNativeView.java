/*
 * Owns one native canvas view, known by the long handle that a native create call returns, and the
 * GCanvas2DContext built on that handle. A caller first runs createOnScreen or createOffScreen.
 * Each one reads the option map into the id fields, creates the native view and sends the display
 * density as the device ratio. Later calls reach native code or the context only while the handle
 * is non-zero. destroy detaches the context, frees the native view and zeroes the handle, so later
 * calls, a second destroy included, do nothing.
 */
package com.taobao.gcanvas.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.taobao.gcanvas.GCanvasJNI;

import java.util.Map;

public class GCanvasNativeView {
    private String canvasId;
    private String canvasSessionId;
    private String extraInfo;
    private boolean preserveBackBuffer;

    /**
     * Zero means no native view exists, either before creation or after destroy. Each forwarding
     * method checks it.
     */
    private long mNativeViewHandle = 0;
    private GCanvas2DContext mCanvas2DContext;

    static {
        // Runs once when the class is initialized, before any native method of this class can be
        // called.
        GCanvasJNI.load();
    }

    void createOnScreen(Context context, Map<String, Object> data) {
        parseData(data);
        // parseData must run first, because the native view is created from the id fields it sets.
        mNativeViewHandle = createNativeView(canvasId, canvasSessionId, preserveBackBuffer, extraInfo);
        mCanvas2DContext = new GCanvas2DContext(mNativeViewHandle);
        // density is pixels per dp; for example, 3.0 means 1 dp spans 3 pixels.
        nativeSetDeviceRatio(mNativeViewHandle, context.getResources().getDisplayMetrics().density);
    }

    void createOffScreen(Context context, int width, int height, Map<String, Object> data) {
        parseData(data);
        mNativeViewHandle = createOffScreenNativeView(width, height, canvasId, canvasSessionId, preserveBackBuffer, extraInfo);
        mCanvas2DContext = new GCanvas2DContext(mNativeViewHandle);
        nativeSetDeviceRatio(mNativeViewHandle, context.getResources().getDisplayMetrics().density);
    }

    /**
     * Missing or empty values fall back. The session id takes a fixed default and the canvas id
     * takes "canvas_" plus this object's hash code, so each unnamed instance gets its own id
     * unless hash codes collide. App info becomes an empty string and the back-buffer flag false.
     */
    private void parseData(Map<String, Object> data) {
        String sessionId = parseDataStr(data, "sessionId", "DefaultCanvasSession");
        String canvasId = parseDataStr(data, "canvasId", "canvas_" + hashCode());
        String appInfo = parseDataStr(data, "appInfo", "");
        boolean preserveBackBuffer = parseDataBool(data, "preserveBackBuffer", false);

        this.canvasSessionId = sessionId;
        this.canvasId = canvasId;
        this.extraInfo = appInfo;
        this.preserveBackBuffer = preserveBackBuffer;
    }

    /**
     * Returns defaultV when the map is null, the key is absent, or the value is null or empty,
     * since TextUtils.isEmpty treats null and "" alike. A present value is cast to String.
     * Example: {canvasId=""} yields "canvas_" plus the hash code.
     */
    private String parseDataStr(Map<String, Object> data, String key, String defaultV) {
        String result = "";
        if (data != null) {
            if (data.containsKey(key)) {
                result = (String) data.get(key);
            } else {
                result = "";
            }
        }
        result = TextUtils.isEmpty(result) ? defaultV : result;
        return result;
    }

    /**
     * Only a Boolean value overrides the default. A String "true" or any other type is ignored and
     * defaultV is returned.
     */
    private boolean parseDataBool(Map<String, Object> data, String key, boolean defaultV) {
        boolean result = defaultV;
        if (data != null) {
            if (data.containsKey(key)) {
                Object v = data.get(key);
                if (v instanceof Boolean) {
                    result = (boolean) v;
                }
            }
        }
        return result;
    }

    void setCanvasDimension(int w, int h) {
        if (mNativeViewHandle != 0) {
            nativeSetCanvasDimension(mNativeViewHandle, w, h);
        }
    }

    void requestSwapBuffer() {
        if (mNativeViewHandle != 0) {
            // Delegates to the context's flushCommandAndSwap; the handle guard above keeps this
            // from running after destroy.
            mCanvas2DContext.flushCommandAndSwap();
        }
    }

    void setCommandAndSwap(String command) {
        if (mNativeViewHandle != 0) {
            mCanvas2DContext.setCommandAndSwap(command);
        }
    }

    void initGraphicContext(boolean isWebGL, boolean useGLThread) {
        if (mNativeViewHandle != 0) {
            nativeInitContext(mNativeViewHandle, isWebGL, useGLThread);
        }
    }

    String getCanvasId() {
        return canvasId;
    }

    String getCanvasSessionId() {
        return canvasSessionId;
    }

    void setEnableMsaa(boolean v) {
        if (mNativeViewHandle != 0) {
            nativeSetEnableMsaa(mNativeViewHandle, v);
        }
    }

    /**
     * The context is detached first, then the native view is freed, then the handle is cleared so
     * the guards in every other method take effect.
     */
    public void destroy() {
        if (mNativeViewHandle != 0) {
            mCanvas2DContext.detach();
            destroyNativeView(mNativeViewHandle);
            mNativeViewHandle = 0;
        }
    }

    /**
     * The off-screen view passes a null surface here.
     */
    public void onSurfaceTextureAvailable(Surface surface, int backgroundColor) {
        if (mNativeViewHandle != 0) {
            nativeSurfaceCreated(mNativeViewHandle, surface, backgroundColor);
        }
    }

    public void onSurfaceTextureSizeChanged(int width, int height) {
        if (mNativeViewHandle != 0) {
            nativeSurfaceChanged(mNativeViewHandle, width, height);
        }
    }

    public void onSurfaceTextureDestroyed() {
        if (mNativeViewHandle != 0) {
            nativeSurfaceDestroyed(mNativeViewHandle);
        }
    }

    public GCanvas2DContext getCanvas2DContext() {
        return mCanvas2DContext;
    }

    private static native long createNativeView(String canvasId, String sessionId, boolean preserveBackBuffer, String extraInfo);

    private static native long createOffScreenNativeView(int width, int height, String canvasId, String sessionId, boolean preserveBackBuffer, String extraInfo);

    private static native void destroyNativeView(long handle);

    private static native void nativeSetDeviceRatio(long handle, float ratio);

    private static native void nativeSetEnableMsaa(long handle, boolean enable);

    private static native void nativeSurfaceCreated(long handle, Surface surface, int backgroundColor);

    private static native void nativeSurfaceChanged(long handle, int width, int height);

    private static native void nativeSurfaceDestroyed(long handle);

    private static native void nativeSetCanvasDimension(long handle, int width, int height);

    private static native void nativeInitContext(long handle, boolean isWebGL, boolean useGLThread);

}
