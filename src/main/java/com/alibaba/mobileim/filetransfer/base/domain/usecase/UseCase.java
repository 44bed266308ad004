/*
 * Base for use cases. A caller sets request values and a callback, then run passes the stored
 * request values to executeUseCase. The subclass's executeUseCase reports through the callback's
 * six outcome methods.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase;

/**
 * 一个业务用例：带请求参数执行，结果通过UseCaseCallback返回（由UseCaseHandler分发到线程）。
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    public void run() {
        // Uses whatever request values were set last; if none were set, executeUseCase receives
        // null.
        executeUseCase(mRequestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /** 用例的请求参数 */
    public interface RequestValues {
    }

    /** 用例的结果 */
    public interface ResponseValue {
    }

    /**
     * Besides success and error, the callback has waiting, progress, cancel and paused methods,
     * and each receives the same response type.
     */
    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(R response);

        void onWaiting(R response);

        void onProgress(R response);

        void onCancel(R response);

        void onPaused(R response);
    }
}
