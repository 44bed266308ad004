package com.taobao.android.address.core.data;

/**
 * rpc相应
 */
public class RpcResponse<T> {

    /* returnValue */
    public T returnValue;
}
