/*
 * When run, calls the static BFCacheController.restoreCurrent on the owner held by the wrapped
 * RestoreDelayTask.
 */
package com.uc.webkit.impl;

final class InnerClientTask implements Runnable
{
    final BFCacheController.RestoreDelayTask inner;
    
    InnerClientTask(final BFCacheController.RestoreDelayTask inner) {
        this.inner = inner;
    }
    
    @Override
    public final void run() {
        BFCacheController.restoreCurrent(this.inner.owner);
    }
}
