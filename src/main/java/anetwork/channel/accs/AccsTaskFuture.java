/*
 * Future handed out for listener-driven ACCS tasks, whose results arrive through callbacks rather
 * than get. Only cancellation works, and it ends the task with code -5.
 */
package anetwork.channel.accs;

import anetwork.channel.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AccsTaskFuture implements Future<Response>{
    private boolean isCanceled;
    private AccsTask accsTask;

    public AccsTaskFuture(AccsTask accsTask) {
        this.accsTask = accsTask;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The task is finished with -5 whatever its state, and true is returned in every case.
        accsTask.onFinish(-5);
        isCanceled = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return isCanceled;
    }

    @Override
    public boolean isDone() {
        // Completion is reported through the listener, so queries about status and result throw.
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Response get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
