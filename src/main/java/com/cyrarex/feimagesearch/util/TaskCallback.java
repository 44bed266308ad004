package com.cyrarex.feimagesearch.util;

/** A task that TaskScheduler runs on the main thread. */
public interface TaskCallback {
    void execute();
}
