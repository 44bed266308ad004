package com.taobao.pha.core;

/**
 * The answer of a PHA call (tab bar show/hide, a page's mtop request, ...): success with its
 * data, or failure with a message; success/fail are the same answers under the request's names.
 */
public interface PhaCallback<T> {

    void onSuccess(T data);

    void onFail(String message);

    default void success(T data) {
        onSuccess(data);
    }

    default void fail(String message) {
        onFail(message);
    }
}
