/*
 * Turns response data into the RPC method's return value and signals failure with RpcException.
 */
package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

/**
 * 把响应数据解析成rpc方法的返回值
 */
public interface Deserializer {
    Object parser() throws RpcException;
}
