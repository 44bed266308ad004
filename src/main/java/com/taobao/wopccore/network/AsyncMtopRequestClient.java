/*
 * Base for Mtop clients that run asynchronously. The client registers itself as the remote
 * business listener and turns the three result events into calls on a RequestCallback. A
 * successful reply is converted with buildResponse before it is passed on. Errors and system
 * errors pass the raw MtopResponse straight to onFailure.
 */
package com.taobao.wopccore.network;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ModuleInitializer;
import tb.Logger2;

/**
 * 异步网络请求类
 */

public abstract class AsyncMtopRequestClient<E extends RequestConfig, T> extends BaseRequestClient<E, T>
        implements IRemoteBaseListener {

    private static final String TAG = "AsyncMtopRequestClient";

    protected RequestCallback<T> mRequestListener;

    static {
        ModuleInitializer.register(2126565513);
        ModuleInitializer.register(-525336021);
    }

    /**
     * The client registers as listener only when a callback is given; without one, no result is
     * ever delivered.
     */
    public AsyncMtopRequestClient(final E requestParams, final RequestCallback<T> requestListener) {

        super(requestParams);
        if (requestListener != null) {
            mRequestListener = requestListener;
            mRemoteBusiness.registerListener(this);
        }
    }

    public void executeAysnc() {

        // Does nothing when no remote business was set up.
        if (mRemoteBusiness != null) {
            // startRequest hands the answer to the registered listener (this client).
            mRemoteBusiness.startRequest();
        }
    }

    public void cancel() {

        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    /**
     * 请求成功时回调的接口
     */
    @Override
    public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {

        // The first try covers conversion: a failure there, or a result marked unsuccessful,
        // reaches the listener as onFailure with the raw response. The second try only logs
        // exceptions thrown by the listener, so a faulty listener is not also given a failure
        // call.
        if (mRequestListener == null) {
            return;
        }

        ResponseResult<T> responseResult;
        boolean success;
        try {
            responseResult = buildResponse(response);
            success = responseResult.success;
        } catch (Exception e) {
            Logger2.error(TAG, "onGetCodeSuccess error", e);
            mRequestListener.onFailure(response);
            return;
        }
        try {
            if (success) {
                mRequestListener.onSuccess(responseResult.data);
            } else {
                mRequestListener.onFailure(response);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "onGetCodeSuccess error", e);
        }
    }

    /**
     * 请求失败时回调的接口
     */
    @Override
    public void onError(int i, MtopResponse response, Object o) {

        // Network or business errors carry no converted data, so the raw response, which may hold
        // the server's ret code, is passed on.
        if (mRequestListener != null)
            mRequestListener.onFailure(response);
    }

    @Override
    public void onSystemError(int i, MtopResponse response, Object o) {

        if (mRequestListener != null)
            mRequestListener.onFailure(response);
    }
}
