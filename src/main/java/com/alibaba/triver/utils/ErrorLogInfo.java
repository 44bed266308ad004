package com.alibaba.triver.utils;

/** A failure in a mini app's trace log ("errorLog"): its kind, code and message. */
public class ErrorLogInfo extends LogInfo {
    public String subType;
    public String errorCode;
    public String errorMsg;
}
