package com.alibaba.triver.kit.api.model;

/** Why a mini app or its page failed to load: the error's code and message, which its error view shows. */
public class ErrorInfo {
    public String errorCode;
    public String errorMsg;

    public ErrorInfo(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
