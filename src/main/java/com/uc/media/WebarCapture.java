/*
 * Wraps a camera-capture backend for native code: native calls the abstract lifecycle methods and
 * the query getters, while subclasses use the protected helpers to compute frame rotation, count
 * frames and reach the WebAR bridge. The bridge singleton is fetched lazily and cached by
 * startSession, callWebarFunc and sendFrame. startSession registers this object as the result
 * callback, so results come back through onResult to onFrame. Errors go back to native as
 * hand-built JSON through nativeOnError with the handle given at construction.
 */
package com.uc.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import org.chromium.base.Callback;
import org.chromium.base.ContextUtils;
import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.ar.WebARBridge;
import org.chromium.base.ar.WebARFrame;

@JNINamespace("media::uc")
public abstract class WebarCapture implements Callback {
    /**
     * Passed to the bridge with every sendFrame and advanced only by incrementFrameCount, so a
     * subclass that never calls it sends 0 each time.
     */
    protected int frameCounter = 0;
    private OrientationEventListener orientationListener = null;
    /**
     * Starts at 90 and is read by computeRotationFromListener; nothing in this class assigns it
     * after that.
     */
    int lastOrientation = 90;
    private boolean orientationEnabled = false;
    protected final int cameraId;
    protected final long nativeHandle;
    protected int sensorOrientation;
    protected boolean frontFacing;
    /**
     * Null until a subclass assigns it, so the query getters and getColorspace throw
     * NullPointerException if native calls them earlier.
     */
    protected WebarCaptureFormat format;
    private WebARBridge bridge;

    @Override
    public void onResult(Object result) {
        // Any result not a WebARFrame fails here with ClassCastException; onFrame does nothing
        // unless a subclass overrides it.
        onFrame((WebARFrame) result);
    }

    WebarCapture(int cameraId, long nativeHandle) {
        this.cameraId = cameraId;
        this.nativeHandle = nativeHandle;
    }

    @CalledByNativeUC
    public final int queryWidth() { return format.width; }

    @CalledByNativeUC
    public final int queryHeight() { return format.height; }

    @CalledByNativeUC
    public final int queryFrameRate() { return format.frameRate; }

    /**
     * Maps the current pixel format to the value reported to native.
     */
    @CalledByNativeUC
    public final int getColorspace() {
        // Only NV21, YUV_420_888 and YV12 are reported; anything else is 0.
        switch (format.pixelFormat) {
            case ImageFormat.YV12: return 842094169;
            case ImageFormat.NV21: return 17;
            case ImageFormat.YUV_420_888: return 35;
            default: return 0;
        }
    }

    /**
     * Front cameras mirror, so the display angle is subtracted rather than added; e.g. sensor 90
     * and display 90 give 180 on a back camera and (90 + 270) % 360 = 0 on a front one.
     */
    protected final int computeRotation() {
        int displayOffset = frontFacing ? (360 - getDisplayRotation()) : getDisplayRotation();
        // The modulo also folds the front-camera case with display 0, where the offset is 360,
        // back into range: (90 + 360) % 360 = 90.
        return (sensorOrientation + displayOffset) % 360;
    }

    protected static int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) ContextUtils.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Any rotation value outside 1, ROTATION_180 and ROTATION_270 is treated as 0 degrees.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case 1: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /**
     * Same formula as computeRotation, but driven by the stored listener angle instead of the live
     * display rotation.
     */
    protected final int computeRotationFromListener() {
        int listenerOffset = frontFacing ? (360 - lastOrientation) : lastOrientation;
        return (sensorOrientation + listenerOffset) % 360;
    }

    protected final void incrementFrameCount() { frameCounter++; }

    protected final void startOrientationListener() {
        Context context = ContextUtils.getApplicationContext();
        // A new listener replaces the field on every call; it is enabled and the flag set only
        // when the device can detect orientation.
        orientationListener = new WebarOrientationListener(this, context);
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
            orientationEnabled = true;
        }
    }

    /**
     * Disables but keeps the listener object; the flag is cleared only when a listener exists.
     */
    protected final void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationEnabled = false;
        }
    }

    protected final void startSession(int width, int height, int frameRate, int pixelFormat, int rotation, String config, String extra) {
        // If no bridge instance is available yet, the session start is silently dropped and a
        // later call retries.
        if (bridge == null) {
            bridge = WebARBridge.getInstance();
            if (bridge == null) return;
        }
        bridge.sessionStart(width, height, frameRate, pixelFormat, rotation, config, extra, this);
    }

    protected final void callWebarFunc(String funcName, Object arg) {
        if (bridge == null) {
            bridge = WebARBridge.getInstance();
            if (bridge == null) return;
        }
        bridge.webarFuncCall(funcName, arg);
    }

    /**
     * Returns false when no bridge is available, otherwise the bridge's own result; the frame is
     * tagged with the current frameCounter.
     */
    protected final boolean sendFrame(byte[] data, int width, int height, int format, int orientation, Callback callback) {
        if (bridge == null) {
            bridge = WebARBridge.getInstance();
            if (bridge == null) return false;
        }
        return bridge.onARFrame(data, width, height, format, orientation, frameCounter, callback);
    }

    protected final void reportError(String errorCode, String msg) {
        // Both parts are inserted raw, so errorCode must already be valid JSON and msg must be a
        // quoted string or other JSON value; e.g. ("3", "") gives {"errorCode":3, "msg":""}. A
        // null msg throws NullPointerException at equals.
        String jsonError = "{\"errorCode\":" + errorCode + ", \"msg\":" + (msg.equals("") ? "\"\"" : msg) + "}";
        nativeOnError(nativeHandle, jsonError);
    }

    /**
     * Builds compact JSON by concatenation, e.g. (640, 480, 4) gives
     * {"width":640,"height":480,"format":4}.
     */
    protected static String buildFormatJson(int width, int height, int format) {
        String json = "{";
        json = json + "\"width\":" + String.valueOf(width);
        json = json + ",";
        json = json + "\"height\":" + String.valueOf(height);
        json = json + ",";
        json = json + "\"format\":" + String.valueOf(format);
        return json + "}";
    }

    protected static Candidate selectClosest(List<Candidate> candidates, int target) {
        // Returns the least element under a comparator built from target; an empty list makes
        // Collections.min throw NoSuchElementException.
        return Collections.min(candidates, new CandidateComparator(target));
    }

    /**
     * Returns -1 for any Android format other than the four listed, so callers can detect
     * unsupported formats.
     */
    protected static int toWebarFormat(int androidFormat) {
        switch (androidFormat) {
            case ImageFormat.NV21: return 4;
            case ImageFormat.YUV_420_888: return 6;
            case ImageFormat.YV12: return 3;
            case ImageFormat.RGB_565: return 1;
            default: return -1;
        }
    }

    public static final class Candidate {
        public int value;
        public int rank;

        public Candidate(int value, int rank) {
            this.value = value;
            this.rank = rank;
        }
    }

    public void onFrame(WebARFrame frame) { }

    @CalledByNativeUC
    public abstract boolean allocate(int width, int height, int frameRate, int format);

    @CalledByNativeUC
    public abstract boolean stopCapture();

    @CalledByNativeUC
    public abstract boolean startCapture();

    @CalledByNativeUC
    public abstract boolean takePhoto(long nativeCallback);

    @CalledByNativeUC
    public abstract void deallocate();

    public native void nativeOnStarted(long nativeHandle, String json);

    public native void nativeOnError(long nativeHandle, String json);

    public native int nativeGetFrameType(long nativeHandle, ByteBuffer yBuf, ByteBuffer uBuf, int format);

    public native void nativeOnFrameAvailable(long nativeHandle, byte[] data, int length, int format, int width, String extra);

    public native void nativeOnI420FrameAvailable(long nativeHandle, ByteBuffer yBuf, int uOffset, ByteBuffer uBuf, ByteBuffer vBuf, int vOffset, int strideY, int height, int strideU, int rotation, long timestamp, int strideV, String extra);

    public native void nativeOnI420FrameAvailableSync(long nativeHandle, byte[] data, int length, int format, int width, int height, int strideY, int strideUV, int rotation, long timestamp, int frameType, String extra);

    public native void nativeOnPhotoTaken(long nativeHandle, long callback, byte[] data);
}
