/*
 * Runs startWithLock while holding the starter's lock monitor, so it is serialized with other code
 * synchronizing on that lock.
 */
package com.uc.webkit.impl;

final class StartWithLockTask implements Runnable {
    final WebViewAwInit starter;

    StartWithLockTask(WebViewAwInit starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        synchronized (this.starter.lock) {
            this.starter.startWithLock();
        }
    }
}
