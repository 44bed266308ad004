package com.taobao.htao.android.scanner.worker;

import android.hardware.Camera;

/**
 * Decodes the camera's preview frames; the scan screen drives it through its own life cycle.
 */
@SuppressWarnings("deprecation")
public interface DecodeWorker {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onDecode(byte[] data, Camera camera);
}
