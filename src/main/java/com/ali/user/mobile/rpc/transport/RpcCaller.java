/*
 * Sends one RPC request and returns the raw response, which RpcInvoker casts to String.
 */
package com.ali.user.mobile.rpc.transport;

import com.ali.user.mobile.rpc.exception.RpcException;

/**
 * 发出一次rpc请求，返回响应字符串
 */
public interface RpcCaller {
    Object call() throws RpcException;
}
