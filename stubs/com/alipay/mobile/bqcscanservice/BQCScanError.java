/*
 * Stand-in for the mPaaS scan service's error (com.alipay.mobile.bqcscanservice.BQCScanError).
 */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public enum ErrorType {
        CameraOpenError, CameraPreviewError, EngineError
    }

    public final ErrorType errorType;
    public final String msg;

    public BQCScanError(ErrorType errorType, String msg) {
        this.errorType = errorType;
        this.msg = msg;
    }
}
