package com.alibaba.triver.kit.api.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.triver.kit.api.model.RequestParams;

/**
 * A kit request with its callback: execute() sends it on a background thread and the callback
 * hears the answer on the main thread.
 */
public abstract class NetworkClient<P extends RequestParams, S, F> extends e<P, S, F> {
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
                final c<S, F> result = execute(mParams);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback == null) {
                            return;
                        }
                        if (result.a) {
                            mCallback.onSuccess(result.d);
                        } else {
                            mCallback.onFailure(result.b, result.c, result.e);
                        }
                    }
                });
            }
        });
    }
}
