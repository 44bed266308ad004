/*
 * Stand-in for the mPaaS scan service's recognition engine base
 * (com.alipay.mobile.bqcscanservice.BQCScanEngine): an engine looks at one preview frame and
 * reports what it recognises to its callback.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;

public abstract class BQCScanEngine {

    /** Told what the engine recognised; each engine has its own kind. */
    public interface EngineCallback {
    }

    public abstract void setResultCallback(EngineCallback callback);

    /** Which codes to look for; engines that know one kind only ignore it. */
    public void setEngineType(BQCCameraParam.MaEngineType engineType) {
    }

    /**
     * Looks at one NV21 frame within region (null: the whole frame).
     *
     * @return true when something was recognised and reported.
     */
    public abstract boolean process(byte[] data, int width, int height, Rect region);
}
