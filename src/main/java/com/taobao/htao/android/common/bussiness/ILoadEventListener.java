/*
 * Callbacks a loader fires around a request: before it starts, on completion and on a remote
 * error.
 */
package com.taobao.htao.android.common.bussiness;

import com.alibaba.taffy.net.exception.TRemoteError;

/**
 * 回调函数，获取请求数据，请求成功等
 */
public interface ILoadEventListener {
    public void onBefore();
    public void onFinished();
    public void onFailure(TRemoteError error);
}
