/*
 * Routes a UseCase to one of several ways of running it and relays its result events back to the
 * caller's callback. execute stores the request values on the use case and wraps the caller's
 * callback. It then runs the use case on the scheduler, posts it through an Android Handler, or
 * runs it on the current thread, depending on runtype. Under UiCallbackWrapper every event goes
 * back through this class's notify methods into the UseCaseScheduler, which decides how the
 * original callback is invoked. Under NoUiCallbackWrapper events reach the original callback
 * directly. getInstance offers a shared instance, while the public constructor allows handlers
 * built around other schedulers.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase;

import android.os.Handler;

import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCaseScheduler;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCaseThreadPoolScheduler;

/**
 * UseCaseHandler用来分发UseCase到UseCaseScheduler执行，和回调Presenter中的Call。
 */
public class UseCaseHandler {

    /**
     * Shared instance, created on the first getInstance call and never reset by this class.
     */
    private static UseCaseHandler INSTANCE;

    /**
     * Receives the background work for runtype 1 and every callback event that passes through
     * UiCallbackWrapper.
     */
    private final UseCaseScheduler mUseCaseScheduler;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * constructing this object and runtype 0 work runs on that thread; constructing on a thread
     * without a Looper fails.
     */
    private Handler handler=new Handler();

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    /**
     * The first caller creates the instance with a UseCaseThreadPoolScheduler, and because the
     * Handler field is initialised at that moment, that caller's thread decides where runtype 0
     * work runs for every later user of the shared instance.
     */
    public static UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return INSTANCE;
    }

    /**
     * 分发UseCase任务，执行UseCase，并传递对应的Call
     *
     * @param useCase
     * @param values
     * @param runtype      0：Handler投递方式  1：线程池方式  2：不执行  3：当前线程直接执行，回调不经过Scheduler
     * @param callback
     * @param <T>
     * @param <R>
     */
    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, int runtype, UseCase.UseCaseCallback<R> callback) {
        // Values and callback are placed on the use case before it is started, so the run reads
        // them wherever and whenever it executes.
        useCase.setRequestValues(values);//添加分发的参数
        useCase.setUseCaseCallback(new UiCallbackWrapper(callback, this));//添带分发包装的回调
        // runtype 1 hands the run to the scheduler and runtype 0 queues it on the Handler's
        // thread; both return at once. runtype 3 finishes the run before execute returns, while
        // runtype 2 and any other value leave the use case configured but not run.
        if (runtype == 1) {
            //in the background
            mUseCaseScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else if (runtype == 0) {
            //通过Handler投递执行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    useCase.run();
                }
            });
        } else if (runtype == 2) {

        } else if (runtype == 3){
            // Replaces the wrapper installed above, so in direct mode events skip the scheduler
            // and call the caller's callback on whatever thread the use case reports from.
            useCase.setUseCaseCallback(new NoUiCallbackWrapper(callback, this));//添带分发包装的回调
            useCase.run();
        }
    }

    /**
     * 回调Call，通知成功结果分发
     * @param response
     * @param callback
     * @param <V>
     */
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 final UseCase.UseCaseCallback<V> callback) {
        // Which thread the callback runs on, and when, is decided by the scheduler implementation,
        // not by this class.
        mUseCaseScheduler.notifyResponse(response, callback);
    }

    /**
     * 回调Call，通知进度分发
     * @param response
     * @param callback
     * @param <V>
     */
    public <V extends UseCase.ResponseValue> void notifyProgress(final V response,
                                                                 final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyProgress(response, callback);
    }

    /**
     * 回调Call，通知开始等待状态分发
     * @param response
     * @param callback
     * @param <V>
     */
    public <V extends UseCase.ResponseValue> void notifyWaiting(final V response,
                                                                final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyWaiting(response, callback);
    }

    /**
     * 回调Call，通知暂停状态分发
     * @param response
     * @param callback
     * @param <V>
     */
    public <V extends UseCase.ResponseValue> void notifyPaused(final V response,
                                                               final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyPaused(response, callback);
    }

    /**
     * 回调Call，通知取消状态分发
     * @param response
     * @param callback
     * @param <V>
     */
    public <V extends UseCase.ResponseValue> void notifyCancel(final V response,
                                                               final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyCancel(response, callback);
    }

    /**
     * 回调Call，通知错误的分发
     * @param response
     * @param callback
     * @param <V>
     */
    private <V extends UseCase.ResponseValue> void notifyError(final V response,
                                                               final UseCase.UseCaseCallback<V> callback) {
        // Private, yet still reachable from the nested UiCallbackWrapper; on the scheduler the
        // matching method is named onError.
        mUseCaseScheduler.onError(response, callback);
    }

    /**
     * 直接执行方式下的回调包装，不经过Scheduler，直接回调原Call
     * @param <V>
     */
    private static final class NoUiCallbackWrapper<V extends UseCase.ResponseValue>
            implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public NoUiCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                   UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            // Each event is forwarded unchanged and synchronously to the wrapped callback.
            mCallback.onSuccess(response);
        }

        @Override
        public void onError(V response) {
            mCallback.onError(response);
        }

        @Override
        public void onWaiting(V response){
            mCallback.onWaiting(response);
        }

        @Override
        public void onProgress(V response){
            mCallback.onProgress(response);
        }

        @Override
        public void onCancel(V response){
            mCallback.onCancel(response);
        }

        @Override
        public void onPaused(V response){
            mCallback.onPaused(response);
        }
    }

    /**
     * 正常情况下, 回调的包装
     * @param <V>
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        /**
         * Kept so that each event can be routed back through this handler's notify methods and
         * from there to its scheduler.
         */
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                 UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            // Instead of calling the wrapped callback directly, every event goes through the
            // owning UseCaseHandler, so the scheduler controls how the callback is delivered.
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError(V response) {
            mUseCaseHandler.notifyError(response, mCallback);
        }

        @Override
        public void onWaiting(V response){
            mUseCaseHandler.notifyWaiting(response, mCallback);
        }

        @Override
        public void onProgress(V response){
            mUseCaseHandler.notifyProgress(response, mCallback);
        }

        @Override
        public void onCancel(V response){
            mUseCaseHandler.notifyCancel(response, mCallback);
        }

        @Override
        public void onPaused(V response){
            mUseCaseHandler.notifyPaused(response, mCallback);
        }
    }
}
