/*
 * Abstraction the use cases run on: execute takes the work as a Runnable. Each notify method hands
 * a response value to a use-case callback for one outcome: response, progress, waiting, paused,
 * cancel or error. How and where the work and the callbacks run is left to the implementation.
 */
package com.alibaba.mobileim.filetransfer.base.domain.usecase;

/**
 * 调用线程调度
 */

public interface UseCaseScheduler {

    void execute(Runnable runnable);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyProgress(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyWaiting(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyPaused(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void notifyCancel(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);
}
