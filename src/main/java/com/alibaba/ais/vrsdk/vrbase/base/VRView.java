/*
 * Builds the native VR API and a HeadTracker, links the two, and sends the GL surface holder's
 * callbacks to protected hooks that subclasses override. The public methods forward to the tracker
 * or to the GL surface view, mostly guarded by null checks.
 */
package com.alibaba.ais.vrsdk.vrbase.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.alibaba.ais.vrsdk.vrbase.core.VRApiNativeImpl;

public class VRView {

    /**
     * Passed to SensorFusion as its sample rate hint.
     */
    protected int DEFAULT_SAMPLE_RATE = 0;
    protected int DEFAULT_FUSION_MODE = HeadTracker.FUSION_MODE_6D_CALIBRATED1;

    private VRApi mVRApi;
    private HeadTracker headTracker;

    public VRView(Context context) {
        createNativeImpl(context);
    }

    /**
     * The tracker is resumed before it is handed to the API. The surface callbacks are registered
     * on the holder of the API's own GLSurfaceView, so the hooks fire for that surface's
     * lifecycle.
     */
    private void createNativeImpl(Context context) {
        mVRApi = new VRApiNativeImpl(context);
        headTracker = new HeadTracker(context,DEFAULT_SAMPLE_RATE, DEFAULT_FUSION_MODE);
        headTracker.onResume();
        mVRApi.setHeadTracker(headTracker);

        SurfaceHolder holder = mVRApi.getGLSurfaceView().getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                onSurfaceCreated();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                onSurfaceChanged(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                onSurfaceDestroyed();
            }
        });


    }

    public GLSurfaceView getGLSurfaceView() {
        return mVRApi.getGLSurfaceView();
    }

    public void setRenderer(VRRenderer renderer) {
        mVRApi.setRenderer(renderer);
    }

    public void startSensorFusion() {
        if (headTracker != null) {
            headTracker.startFusion();
        }
    }


    public void startTracking() {
        if (headTracker != null) {
            headTracker.onResume();
        }
    }

    public void stopSensorFusion() {
        if (headTracker != null) {
            headTracker.stopFusion();
        }
    }


    /**
     * Empty hooks meant to be overridden. They run on whatever thread the SurfaceHolder callbacks
     * arrive on.
     */
    protected void onSurfaceCreated() {


    }


    protected void onSurfaceChanged(int width, int height) {


    }


    protected void onSurfaceDestroyed() {

    }

    /**
     * GLSurfaceView.queueEvent runs the runnable on the GL rendering thread.
     */
    public void queueEvent(Runnable runnable) {
        if (mVRApi != null) {
            mVRApi.getGLSurfaceView().queueEvent(runnable);
        }
    }

    public void setFusionMode(int newFusionMode) {
        if (headTracker != null) {
            headTracker.setFusionMode(newFusionMode);
        }
    }

    /**
     * Finger mode needs no sensor, so fusion is stopped; every other mode restarts it. The mode is
     * set after that, and unlike the methods around it there is no null check.
     */
    public void setTrackMode(int strategy) {

        if (strategy == HeadTracker.FINGER_MODE) {
            this.stopSensorFusion();
        } else {
            this.startSensorFusion();
        }

        headTracker.setTrackMode(strategy);
    }

    /**
     * Decides whether the EGL context is kept when the GLSurfaceView pauses.
     */
    public void setPreserveContextOnPause(boolean preserve) {
        this.getGLSurfaceView().setPreserveEGLContextOnPause(preserve);
    }


    public void updateScreenOrientation() {
        if (headTracker != null) {
            headTracker.updateScreenOrientation();
        }
    }

    public void setFingerBound(float leftBound, float rightBound, float topBound, float bottomBound) {
        if (headTracker != null) {
            headTracker.setFingerBound(leftBound,rightBound,topBound,bottomBound);
        }
    }
}
