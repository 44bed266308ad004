package com.taobao.wopccore.network;

/**
 * The answer of an asynchronous open-platform request: the same callback as RequestCallback.
 */
public interface MtopRequestListener<T> extends RequestCallback<T> {
}
