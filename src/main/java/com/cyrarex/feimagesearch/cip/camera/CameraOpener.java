/*
 * Opens an Android camera of a preferred facing, with an optional timed retry loop. The preferred
 * facing is set with setFrontPrecedence before open runs. open scans the cameras for the first one
 * with that facing, falls back to camera 0, and records in isUseFrontCamera which facing it
 * picked.
 */
package com.cyrarex.feimagesearch.cip.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 打开相机的包装类
 */
public class CameraOpener {
    /**
     * When true, open looks for a front-facing camera, otherwise a back-facing one; volatile so a
     * value set on another thread is seen by open.
     */
    private volatile boolean frontPrecedence;
    /**
     * Meaningful only after open has run; it holds the chosen camera's facing, or camera 0's when
     * no camera matched.
     */
    private volatile boolean isUseFrontCamera;
    private int mCameraNum = 0;

    /**
     * The count is read once here and set to 0 if the query throws; open queries the count again
     * itself.
     */
    public CameraOpener() {
        try {
            mCameraNum= Camera.getNumberOfCameras();
        } catch (Exception e) {
            mCameraNum = 0;
            ThrowableExtension.printStackTrace(e);
        }
    }
    public boolean isFrontPrecedence() {
        return frontPrecedence;
    }

    public void setFrontPrecedence(boolean frontPrecedence) {
        this.frontPrecedence = frontPrecedence;
    }

    public int getCameraNum() {
        return mCameraNum;
    }

    /**
     * 尝试去打开Camera对象，如果成功，返回对象
     * 相机使用异常或者相机被其他程序占用的情况下，会抛出异常，需要由调用方捕获
     * @return 打开的相机对象
     */
    public Camera open() {
        Camera camera = null;
        int selectedCameraId = 0;
        int numberOfCameras = 0;

        try {
            numberOfCameras = Camera.getNumberOfCameras();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        for (int i = 0; i < numberOfCameras; i++) {
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            // Camera 0's facing is recorded first so that isUseFrontCamera is right for the
            // fallback camera when the loop ends without a match.
            if (i == 0) {
                isUseFrontCamera = cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT;
            }

            // When no camera has the wanted facing, selectedCameraId stays 0 and isUseFrontCamera
            // reflects the facing of camera 0.
            if (isFrontPrecedence()) {
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    selectedCameraId = i;
                    isUseFrontCamera = true;
                    break;
                }
            } else {
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                    selectedCameraId = i;
                    isUseFrontCamera = false;
                    break;
                }
            }
        }

		//未找到匹配的摄像头时默认打开摄像头 0
        if (selectedCameraId < numberOfCameras && numberOfCameras > 0) {
            camera = Camera.open(selectedCameraId);
        } else {
            camera = Camera.open(0);
        }
		// Camera.open() with no argument opens the first back-facing camera.
		if(camera == null){
	  		camera = Camera.open();
		}
	    return camera;
	}
    public boolean isUseFrontCamera() {
        return isUseFrontCamera;
    }

    public Camera open(int retryStep, int maxRetryTime) {
        Camera camera = null;
        long startTime = System.currentTimeMillis();
        boolean firstOpen = true;
        // At least one attempt runs even when maxRetryTime is 0; with retryStep 100 and
        // maxRetryTime 300 there are about four attempts before null is returned.
        while (firstOpen || (System.currentTimeMillis() - startTime <= maxRetryTime)) {
            firstOpen = false;
            try {
                // An exception from a busy or failing camera is handled like a null result, so the
                // loop sleeps and tries again.
                camera = open();
            } catch (Exception e) {
            }

            if (camera != null) {
               return camera;
            } else {
                try {
                    Thread.sleep(retryStep);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return null;
    }
}
