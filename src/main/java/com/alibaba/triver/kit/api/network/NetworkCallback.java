package com.alibaba.triver.kit.api.network;

/**
 * The answer of a kit request: its parsed data, or the gateway's error code, message and the
 * parsed body of the failure.
 */
public interface NetworkCallback<S, F> {
    void onSuccess(S data);

    void onFailure(String errorCode, String errorMessage, F data);
}
