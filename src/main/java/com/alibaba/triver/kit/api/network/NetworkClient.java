package com.alibaba.triver.kit.api.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.nio.charset.StandardCharsets;

/**
 * A kit request with its callback: execute() sends it on a background thread and the callback
 * hears the answer on the main thread.
 */
public abstract class NetworkClient<P extends RequestParams, S, F> extends AbsRequestClient<P, S, F> {
    protected NetworkCallback<S, F> mCallback;

    public NetworkClient(P params, NetworkCallback<S, F> callback) {
        super(params);
        mCallback = callback;
    }

    /** Sends it (the name that some callers give execute()). */
    public void request() {
        execute();
    }

    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final RequestResult<S, F> result = execute(mParams);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback == null) {
                            return;
                        }
                        if (result.success) {
                            mCallback.onSuccess(result.successData);
                        } else {
                            mCallback.onFailure(result.errorCode, result.errorMsg, result.failureData);
                        }
                    }
                });
            }
        });
    }

    /** The gateway answer's data object, null for a body that is no JSON object. */
    protected static JSONObject answerData(byte[] body) {
        try {
            JSONObject answer = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
            return answer == null ? null : answer.getJSONObject("data");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
