/*
 * Holds a BFCacheController so that a posted task can read the owner's destroyed flag when it
 * runs.
 */
package com.uc.webkit.impl;

final class IdleCheckTask implements Runnable
{
    final BFCacheController owner;
    
    IdleCheckTask(final BFCacheController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (this.owner.destroyed) {}
    }
}
