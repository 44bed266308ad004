/*
 * Stand-in for the image search's camera device wrapper (the preview, capture, flash and zoom
 * driver over android.hardware.Camera), which is in no file of this app. It drives no device:
 * opening reports a failure, a capture answers without a frame, and no preview frame comes.
 */
package com.cyrarex.feimagesearch.cip.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class CameraWrapper {

    public interface CameraCallback {
        void onCameraOpened(int width, int height);

        void onCameraOpenFailed();

        void onCameraReleased();
    }

    public interface PreviewFrameCallback {
        void onFrame(byte[] yuvData, Camera camera, boolean front);
    }

    public interface PictureCallback {
        void onPicture(byte[] yuvData, Camera camera, boolean front);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraCallback mCameraCallback;
    private PreviewFrameCallback mPreviewFrameCallback;
    private boolean mUsingFront;

    public void setCameraCallback(CameraCallback callback) {
        mCameraCallback = callback;
    }

    public void setPreviewFrameCallback(PreviewFrameCallback callback) {
        mPreviewFrameCallback = callback;
    }

    /** No camera device: the open fails. */
    public void open() {
        if (mCameraCallback != null) {
            mCameraCallback.onCameraOpenFailed();
        }
    }

    public void release() {
        if (mCameraCallback != null) {
            mCameraCallback.onCameraReleased();
        }
    }

    /** No frame to take: the callback gets none. */
    public void takePicture(PictureCallback callback) {
        if (callback != null) {
            callback.onPicture(null, null, mUsingFront);
        }
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean isOpened() {
        return false;
    }

    public boolean isUsingFront() {
        return mUsingFront;
    }

    public boolean canToggleCamera() {
        return false;
    }

    public void toggleCamera() {
    }

    public void toggleFlashLight(boolean on) {
    }

    public void zoomIn(float ratio) {
    }
}
