/*
 * Stand-in for one code read by the mPaaS code engine (com.alipay.mobile.mascanengine.MaScanResult).
 */
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public String text;

    public MaScanResult(String text) {
        this.text = text;
    }
}
