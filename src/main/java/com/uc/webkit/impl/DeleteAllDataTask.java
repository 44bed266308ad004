/*
 * Runs the quota bridge's no-argument b() call when executed.
 */
package com.uc.webkit.impl;

final class DeleteAllDataTask implements Runnable {

    final QuotaManagerImpl owner;

    DeleteAllDataTask(QuotaManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // QuotaManagerImpl.deleteAll posts this task from threads other than the UI thread.
        owner.bridge.b();
    }
}
