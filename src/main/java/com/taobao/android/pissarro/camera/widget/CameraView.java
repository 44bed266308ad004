/*
 * Ties a SurfaceView's lifecycle to a CameraBase: the camera opens only once start has been called
 * and the surface exists, whichever of the two comes last. surfaceDestroyed releases the camera
 * but keeps the started flag, so a surface that is created again reopens it without another start.
 * stop clears the flag. Pictures come back from CameraBase and are handed to every registered
 * Callback.
 */
package com.taobao.android.pissarro.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.taobao.android.pissarro.camera.base.CameraBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera's preview: a surface that shows the camera (CameraBase) between start and stop, and
 * hands each picture taken to its callbacks.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /** Told of each picture taken. */
    public interface Callback {
        void onPictureTaken(CameraView cameraView, Bitmap bitmap);
    }

    private final CameraBase mCamera = new CameraBase();

    private final List<Callback> mCallbacks = new ArrayList<>();

    private final SurfaceView mSurfaceView;

    /**
     * Set by start and cleared by stop; it records the wish to show the camera, not whether the
     * camera is open.
     */
    private boolean mStarted;

    /**
     * True between surfaceCreated and surfaceDestroyed; start opens the camera only while it is
     * set.
     */
    private boolean mSurfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setExceptionHandler(CameraBase.ExceptionHandler exceptionHandler) {
        mCamera.setExceptionHandler(exceptionHandler);
    }

    public int getFacing() {
        return mCamera.getFacing();
    }

    /** Turns to the camera of the facing; an open camera is reopened. */
    public void setFacing(int facing) {
        if (facing == mCamera.getFacing()) {
            return;
        }
        mCamera.setFacing(facing);
        // A closed camera only keeps the new facing for its next start. A failed reopen leaves the
        // camera closed.
        if (mCamera.isOpened()) {
            try {
                mCamera.start(mSurfaceView.getHolder());
            } catch (IOException e) {
                mCamera.stop();
            }
        }
    }

    public void setFlash(int flash) {
        mCamera.setFlash(flash);
    }

    /** Shows the camera (once the surface is there). Throws when the camera can't be opened. */
    public void start() throws IOException {
        mStarted = true;
        if (mSurfaceReady) {
            mCamera.start(mSurfaceView.getHolder());
        }
    }

    public void stop() {
        mStarted = false;
        mCamera.stop();
    }

    public void takePicture() {
        mCamera.takePicture(new CameraBase.PictureCallback() {
            @Override
            public void onPictureTaken(Bitmap bitmap) {
                // A copy of the list is walked so a callback may add or remove callbacks while
                // being told.
                for (Callback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPictureTaken(CameraView.this, bitmap);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // The open check keeps a camera that is already running from being reopened. An open
        // failure here is swallowed and leaves the camera closed.
        if (mStarted && !mCamera.isOpened()) {
            try {
                mCamera.start(holder);
            } catch (IOException e) {
                mCamera.stop();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        mCamera.stop();
    }
}
