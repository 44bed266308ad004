/*
 * Stand-in for the mPaaS scan service (com.alipay.mobile.bqcscanservice.MPaasScanService): camera
 * preview on a surface, and recognition engines run on its frames.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.Map;

@SuppressWarnings("deprecation")
public interface MPaasScanService {
    void serviceInit(Bundle params);

    void serviceOut(Bundle params);

    void setServiceParameters(Map<String, String> params);

    CameraHandler getCameraHandler();

    void setDisplay(SurfaceView surfaceView);

    void setDisplay(TextureView textureView);

    Camera getCamera();

    void setScanRegion(Rect region);

    void setScanEnable(boolean enable);

    boolean regScanEngine(String type, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback callback);

    void setScanType(String type, BQCCameraParam.MaEngineType engineType);
}
