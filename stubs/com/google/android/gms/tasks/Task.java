/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task): the result or the
 * failure of a piece of work; completion listeners run on the main thread once it is done.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a result or exception; listeners added before or after completion run once each on the
 * main looper.
 */
public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Wraps the failure in a plain RuntimeException, where Play services throws
            // RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * A second completion overwrites the first here with no check, unlike Play services' tasks,
     * which throw when completed twice.
     */
    void setResult(TResult value) {
        synchronized (this) {
            result = value;
            complete = true;
        }
        dispatch();
    }

    void setException(Exception e) {
        synchronized (this) {
            exception = e;
            complete = true;
        }
        dispatch();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        if (isComplete()) {
            dispatch();
        }
        return this;
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            final Continuation<TResult, Task<TContinuationResult>> continuation) {
        final Task<TContinuationResult> next = new Task<>();
        addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                Task<TContinuationResult> inner;
                try {
                    inner = continuation.then(task);
                } catch (Exception e) {
                    next.setException(e);
                    return;
                }
                if (inner == null) {
                    next.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                inner.addOnCompleteListener(new OnCompleteListener<TContinuationResult>() {
                    @Override
                    public void onComplete(Task<TContinuationResult> done) {
                        if (done.isSuccessful()) {
                            next.setResult(done.getResult());
                        } else {
                            next.setException(done.getException());
                        }
                    }
                });
            }
        });
        return next;
    }

    private void dispatch() {
        final List<OnCompleteListener<TResult>> pending;
        synchronized (this) {
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        if (pending.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnCompleteListener<TResult> listener : pending) {
                    listener.onComplete(Task.this);
                }
            }
        });
    }
}
