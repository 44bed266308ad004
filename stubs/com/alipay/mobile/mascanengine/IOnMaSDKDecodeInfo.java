/*
 * Stand-in for the mPaaS code engine's decode details listener
 * (com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo).
 */
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float proportion);

    void onGetMaProportionAndSource(float proportion, int source);

    void onGetAvgGray(int avgGray);

    void onGetRecognizeStage(int stage);

    void onGetWhetherFrameBlur(float blurValue, float threshold, boolean isBlur);
}
