/*
 * Static helpers for the camera preview: the display rotation needed to show camera frames
 * upright, and conversions from dp and sp to pixels.
 */
package com.taobao.search.smartpiece.facetime;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.WindowManager;

public class FaceTimeUtils {
    static void setCameraDisplayOrientation(Activity activity, int cameraId,
                                            android.hardware.Camera camera) {
        // Skips the update when the activity is finishing.
        if (camera != null && activity != null && !activity.isFinishing()) {
            int result = getCameraDisplayOrientation(activity, cameraId, camera);
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Combines the camera sensor's orientation with the screen rotation. Back camera: (orientation
     * - degrees + 360) % 360, e.g. 90 at rotation 0 gives 90. Front camera: the sum is mirrored,
     * e.g. 270 at rotation 90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0. Any exception
     * returns whatever had been computed, 0 if nothing yet.
     */
    static int getCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        try {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            WindowManager windowManager =
                    (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                // The front preview is mirrored, so the angle is turned the other way.
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Truncates toward zero, e.g. 10 dp at density 2.75 gives 27. A null context returns 0 despite
     * the annotation.
     */
    public static int dip2px(
            @NonNull Context context, float dpValue) {

        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale);
    }

    /**
     * scaledDensity includes the user's font size setting, so the result changes with it; it
     * truncates like dip2px.
     */
    public static int sp2px(
            @NonNull Context context, float spValue) {

        if (context == null) {
            return 0;
        }
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int)(spValue * fontScale);
    }
}
