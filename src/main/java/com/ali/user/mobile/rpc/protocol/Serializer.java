/*
 * Packs one RPC call into request data. setExtParam adds optional extra data and must come before
 * packet().
 */
package com.ali.user.mobile.rpc.protocol;

import com.ali.user.mobile.rpc.exception.RpcException;

/**
 * 把一次rpc调用打包成请求数据
 */
public interface Serializer {
    Object packet() throws RpcException;

    void setExtParam(Object extParam) throws RpcException;
}
