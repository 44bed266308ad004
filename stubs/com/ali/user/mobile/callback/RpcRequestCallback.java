/*
 * Stand-in for the login SDK's request callback (Ali user SDK, callback.RpcRequestCallback): the
 * answer of the login server to one request; a business failure goes to onError, a failed call
 * (no answer) to onSystemError.
 */
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onSystemError(String api, RpcResponse response);

    void onError(String api, RpcResponse response);
}
