/*
 * Stand-in for the Alipay IoT authenticator SDK's face capture view
 * (com.alipay.android.phone.seauthenticator.iotauth.face.view.FaceView), which draws the camera
 * frame and its animations. Here it shows the tip text, and each animation ends at once.
 */
package com.alipay.android.phone.seauthenticator.iotauth.face.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Each animation call reports its end to the callback at once, on the calling thread, and skips a
 * null callback; checkFail and checkSuccess leave the capturing flag as it was.
 */
public class FaceView extends TextView {

    public interface AnimationEndCallback {
        void onNoCaptureEnd();

        void onCheckSuccessEnd();

        void onCheckEnd();

        void onCheckFailEnd();
    }

    private boolean mCapturing;

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFaceViewTip(String tip) {
        setText(tip);
    }

    public void startCapture() {
        mCapturing = true;
    }

    public boolean isCapturing() {
        return mCapturing;
    }

    public void captureFail(AnimationEndCallback callback) {
        mCapturing = false;
        if (callback != null) {
            callback.onNoCaptureEnd();
        }
    }

    public void startCheck(AnimationEndCallback callback) {
        mCapturing = false;
        if (callback != null) {
            callback.onCheckEnd();
        }
    }

    public void checkFail(AnimationEndCallback callback) {
        if (callback != null) {
            callback.onCheckFailEnd();
        }
    }

    public void checkSuccess(AnimationEndCallback callback) {
        if (callback != null) {
            callback.onCheckSuccessEnd();
        }
    }

    public void stop() {
        mCapturing = false;
    }
}
