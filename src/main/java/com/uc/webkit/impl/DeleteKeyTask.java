package com.uc.webkit.impl;

/**
 * The deferred form of deleteAllForOrigin (allowing an origin). It calls storage.b with the captured key.
 */
final class DeleteKeyTask implements Runnable
{
    final String key;
    final WebStorageAdapter owner;
    
    DeleteKeyTask(final WebStorageAdapter owner, final String key) {
        this.owner = owner;
        this.key = key;
    }
    
    @Override
    public final void run() {
        this.owner.storage.b(this.key);
    }
}
