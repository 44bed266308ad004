/*
 * Stand-in for the mPaaS scan service's camera control (com.alipay.mobile.bqcscanservice.CameraHandler).
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.Map;

public interface CameraHandler {
    void init(Context context, BQCScanCallback callback);

    void configAndOpenCamera(Map<String, Object> params);

    void onSurfaceViewAvailable();

    void closeCamera();

    void release(long postcode);
}
