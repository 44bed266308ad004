/*
 * Captures a BFCacheController, a navigation entry and an index, so that running the task later
 * calls owner.dispatchNavigation with that entry and index.
 */
package com.uc.webkit.impl;

import com.uc.webkit.NavigationEntry2;

final class IndexedCallbackTask implements Runnable
{
    final int index;
    final NavigationEntry2 item;
    final BFCacheController owner;
    
    IndexedCallbackTask(final BFCacheController owner, final NavigationEntry2 item, final int index) {
        this.owner = owner;
        this.item = item;
        this.index = index;
    }
    
    @Override
    public final void run() {
        this.owner.dispatchNavigation(this.item, this.index);
    }
}
