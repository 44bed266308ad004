/*
 * Routes all three completion paths of an RPC request to a single activity call, so the outcome
 * changes nothing about what the activity receives.
 */
package com.taobao.android.address.core.activity;

import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.RpcResponse;

import mtopsdk.mtop.domain.MtopResponse;

// Finishes the activity with the given address id whatever the request outcome
class HandleResultCallback implements RpcRequestCallback {
    /**
     * Read only when a callback fires, so it must be assigned before the request completes; a null
     * value is passed on unchanged.
     */
    String addressId;
    AddressDecorActivity activity;
    @Override public void onSuccess(MtopResponse mtopResponse, RpcResponse rpcResponse) {
        activity.handleResult(addressId);
    }
    /**
     * Receives the same id as on success.
     */
    @Override public void onSystemError(MtopResponse mtopResponse, RpcResponse rpcResponse) {
        activity.handleResult(addressId);
    }
    @Override public void onError(MtopResponse mtopResponse, RpcResponse rpcResponse) {
        activity.handleResult(addressId);
    }
}
