/*
 * Result callback: success with varargs results, error with a code and text, and progress updates.
 */
package com.alibaba.wxlib.util;

/**
 * 异步操作的回调
 */
public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
