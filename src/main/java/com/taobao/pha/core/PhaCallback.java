package com.taobao.pha.core;

/**
 * The answer of a PHA call (tab bar show/hide, ...): success with its data, or failure with a
 * message.
 */
public interface PhaCallback<T> {

    void onSuccess(T data);

    void onFail(String message);
}
