package com.alibaba.triver.kit.api.network;

/**
 * The answer of a mini app kit's gateway request: success, errorCode and errorMsg (the gateway's
 * error code and message), successData (the parsed data of a success) and failureData (the
 * parsed data of a failure).
 */
public class RequestResult<S, F> {
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public S successData;
    public F failureData;
}
