/*
 * Runs the quota bridge's single-string a(origin) call; QuotaManagerImpl.deleteOrigin posts it
 * from threads other than the UI thread.
 */
package com.uc.webkit.impl;

final class DeleteOriginTask implements Runnable {

    final QuotaManagerImpl owner;
    final String origin;

    DeleteOriginTask(QuotaManagerImpl owner, String origin) {
        this.owner = owner;
        this.origin = origin;
    }

    @Override
    public void run() {
        owner.bridge.a(origin);
    }
}
