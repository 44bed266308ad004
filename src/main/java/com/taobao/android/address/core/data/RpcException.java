package com.taobao.android.address.core.data;

/**
 * A failed gateway answer, with the code MTOPWrapper gives its kind (7 network, 40x gateway).
 */
public class RpcException extends RuntimeException {

    private final int code;

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
