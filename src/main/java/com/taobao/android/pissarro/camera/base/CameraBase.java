/*
 * Wraps one android.hardware.Camera at a time. start releases any open camera, picks the camera id
 * for the stored facing and opens it. It then hooks the error callback to the ExceptionHandler,
 * applies the stored flash mode and starts the preview on the given surface; stop releases the
 * camera. Facing and flash are kept between openings, so setFacing takes effect on the next start,
 * while setFlash also applies at once to an open camera. takePicture decodes the JPEG bytes, turns
 * the bitmap upright for the camera that took it and restarts the preview.
 */
package com.taobao.android.pissarro.camera.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera device behind CameraView (android.hardware.Camera): opens the camera of a facing
 * (0 back, 1 front), shows its preview on a surface, applies the flash mode (0 off, 1 on, 2 torch,
 * 3 auto) where the camera has it, and takes a picture as an upright bitmap.
 */
public class CameraBase {

    /** Told when the opened camera reports an error. */
    public interface ExceptionHandler {
        void onException();
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO,
    };

    private Camera mCamera;

    /**
     * Id of the camera opened last. It is -1 until the first start and keeps its value after stop.
     */
    private int mCameraId = -1;

    private int mFacing;

    private int mFlash;

    private ExceptionHandler mExceptionHandler;

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    public boolean isOpened() {
        return mCamera != null;
    }

    public int getFacing() {
        return mFacing;
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void setFlash(int flash) {
        mFlash = flash;
        if (mCamera != null) {
            applyFlash();
        }
    }

    /** Opens the camera of the facing (the first camera when none has it) and starts its preview. */
    public void start(SurfaceHolder holder) throws IOException {
        // Releasing the previous camera first lets start be called again, as for a facing change,
        // without holding two cameras.
        stop();
        // When no camera has the facing, id 0 is used; for example, a device with only a back
        // camera opens that camera for facing 1 too.
        mCameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                mCameraId = i;
                break;
            }
        }
        mCamera = Camera.open(mCameraId);
        // A null from Camera.open reaches the caller as an IOException.
        if (mCamera == null) {
            throw new IOException("no camera " + mCameraId);
        }
        mCamera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {
                if (mExceptionHandler != null) {
                    mExceptionHandler.onException();
                }
            }
        });
        applyFlash();
        mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void takePicture(final PictureCallback callback) {
        if (mCamera == null) {
            return;
        }
        // The id is copied at call time so the picture is turned for the camera that took it, even
        // if another camera is opened before the callback.
        final int cameraId = mCameraId;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    callback.onPictureTaken(upright(bitmap, cameraId));
                }
                // The preview stops after a picture is taken, so it is restarted here whether or
                // not decoding worked. A bitmap that fails to decode is never passed on.
                camera.startPreview();
            }
        });
    }

    private void applyFlash() {
        // An index outside the four modes, or a mode the camera doesn't list, leaves the camera's
        // flash as it is.
        if (mFlash < 0 || mFlash >= FLASH_MODES.length) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(FLASH_MODES[mFlash])) {
            parameters.setFlashMode(FLASH_MODES[mFlash]);
            mCamera.setParameters(parameters);
        }
    }

    /** Turns the sensor's picture as a portrait screen shows it (the front camera's mirrored). */
    private static Bitmap upright(Bitmap bitmap, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.orientation == 0 && info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotating by the sensor orientation turns a 4000x3000 capture into 3000x4000 when that
        // orientation is 90. The front camera's image is then flipped left to right.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
