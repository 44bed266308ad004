package com.alibaba.triver.kit.api.common;

/** The answer of one of the kit's asynchronous calls: its result, or an error code and message. */
public interface CommonCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
