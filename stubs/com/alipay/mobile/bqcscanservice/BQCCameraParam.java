/*
 * Stand-in for the mPaaS scan service's camera parameters (com.alipay.mobile.bqcscanservice.BQCCameraParam).
 */
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    /** Which codes the code engine looks for. */
    public enum MaEngineType {
        DEFAULT, BAR, QRCODE, ALL
    }
}
