/*
 * Runs use-case work on the shared pool from WXThreadPoolMgr and delivers each kind of result
 * (success, progress, waiting, paused, cancel, error) back through a Handler. Callbacks therefore
 * run on the thread that created the scheduler, not on the worker thread. Each notify method posts
 * a small Runnable that calls the matching UseCaseCallback method, and a null callback is skipped.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase;

import android.os.Handler;

import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.concurrent.Executor;

public class UseCaseThreadPoolScheduler implements UseCaseScheduler {
     Executor mExecutor ;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the
     * constructing thread, and that thread must have a Looper.
     */
    private final Handler mHandler = new Handler();

    public static final int TIMEOUT = 30;

    public UseCaseThreadPoolScheduler () {
        mExecutor = WXThreadPoolMgr.getInstance();
    }

    @Override
    public void execute(Runnable runnable) {
        // No ordering or timeout is applied here; scheduling is left entirely to the pool.
        mExecutor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response, final UseCase.UseCaseCallback<V> useCaseCallback) {
        // All notifications share one handler queue, so notifications posted from one worker reach
        // the callback in the order they were sent.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCaseCallback != null) {
                    useCaseCallback.onSuccess(response);
                }
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyProgress(final V response, final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCaseCallback != null) {
                    useCaseCallback.onProgress(response);
                }
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyWaiting(final V response, final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCaseCallback != null) {
                    useCaseCallback.onWaiting(response);
                }
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyPaused(final V response, final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCaseCallback != null) {
                    useCaseCallback.onPaused(response);
                }
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyCancel(final V response, final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCaseCallback != null) {
                    useCaseCallback.onCancel(response);
                }
            }
        });
    }

    /**
     * Named differently from its siblings but works the same way, posting the error callback to
     * the handler thread.
     */
    @Override
    public <V extends UseCase.ResponseValue> void onError(final V response, final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (useCaseCallback != null) {
                    useCaseCallback.onError(response);
                }
            }
        });
    }
}
