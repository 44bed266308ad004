package com.alibaba.triver.kit.pub.support;

/** The answer of the recently used apps' request. */
public interface RecentlyCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String msg);
}
