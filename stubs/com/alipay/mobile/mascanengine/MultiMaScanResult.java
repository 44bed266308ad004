/*
 * Stand-in for the codes read from one frame by the mPaaS code engine
 * (com.alipay.mobile.mascanengine.MultiMaScanResult).
 */
package com.alipay.mobile.mascanengine;

public class MultiMaScanResult {
    public MaScanResult[] maScanResults;

    public MultiMaScanResult(MaScanResult[] maScanResults) {
        this.maScanResults = maScanResults;
    }
}
