/*
 * Stand-in for the inside SDK's RPC error (mrpc.core.RpcException).
 */
package com.alipay.inside.android.phone.mrpc.core;

public class RpcException extends RuntimeException {
    /** the gateway could not be reached */
    public static final int NETWORK_ERROR = 2;
    /** an interceptor stopped the call */
    public static final int INTERCEPTED = 3;

    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
