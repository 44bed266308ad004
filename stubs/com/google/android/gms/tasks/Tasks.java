/*
 * Stand-in for Google Play services' task factory (com.google.android.gms.tasks.Tasks).
 */
package com.google.android.gms.tasks;

/**
 * Returns tasks already holding a result or exception.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        Task<TResult> task = new Task<>();
        task.setException(e);
        return task;
    }
}
