/*
 * Stand-in for the login SDK's request callback that reads the answer's code and code group
 * (Ali user SDK, callback.RpcRequestCallbackWithCode).
 */
package com.ali.user.mobile.callback;

public interface RpcRequestCallbackWithCode extends RpcRequestCallback {
}
