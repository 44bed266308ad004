/*
 * Stand-in for the login SDK's RPC failure (Ali user SDK, rpc.exception.RpcException): an
 * unchecked exception with the SDK's error code (7 network error, 10 parse error, ...).
 */
package com.ali.user.mobile.rpc.exception;

public class RpcException extends RuntimeException {
    public static final int NETWORK_ERROR = 7;

    private int code;
    private String msg;

    public RpcException(Integer code, String msg) {
        super(msg);
        this.code = code == null ? 0 : code;
        this.msg = msg;
    }

    public RpcException(String msg) {
        this(0, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
