/*
 * Stand-in for the mPaaS scan service's camera and engine events
 * (com.alipay.mobile.bqcscanservice.BQCScanCallback).
 */
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onParametersSetted(long postcode);

    void onSurfaceAvaliable();

    void onPreOpenCamera();

    void onCameraOpened();

    void onCameraReady();

    void onStartingPreview();

    void onCameraAutoFocus(boolean success);

    void onEngineLoadSuccess();

    void onSetEnable();

    void onOuterEnvDetected(boolean isShock);

    void onSurfaceUpdated();

    void onCameraClose();

    void onCameraFrameRecognized(boolean recognized, long frameTime);

    void onCameraManualFocusResult(boolean success);

    void onCameraParametersSetFailed();

    void onPreviewFrameShow();

    void onError(BQCScanError error);
}
