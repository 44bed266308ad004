/*
 * Deferred call that, when run, passes the stored owner and navigation entry to the static
 * BFCacheController.dispatchCallback.
 */
package com.uc.webkit.impl;

import com.uc.webkit.NavigationEntry2;

final class ForwardTask implements Runnable
{
    final NavigationEntry2 item;
    final BFCacheController owner;
    
    ForwardTask(final BFCacheController owner, final NavigationEntry2 item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void run() {
        BFCacheController.dispatchCallback(this.owner, this.item);
    }
}
