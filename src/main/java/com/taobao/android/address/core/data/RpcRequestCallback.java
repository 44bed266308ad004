package com.taobao.android.address.core.data;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Result of an address gateway call made through MTOPWrapper.
 */
public interface RpcRequestCallback {
    void onSuccess(MtopResponse mtopResponse, RpcResponse rpcResponse);

    void onSystemError(MtopResponse mtopResponse, RpcResponse rpcResponse);

    void onError(MtopResponse mtopResponse, RpcResponse rpcResponse);
}
