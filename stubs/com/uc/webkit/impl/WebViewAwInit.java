/*
 * Stand-in for the browser engine's start-up of its web view layer: without the engine there is
 * nothing to start; it only records that start-up ran and completed.
 */
package com.uc.webkit.impl;

final class WebViewAwInit {
    final Object lock = new Object();
    private boolean started;
    private boolean complete;

    void startWithLock() {
        started = true;
    }

    void onStartComplete() {
        complete = started;
    }
}
