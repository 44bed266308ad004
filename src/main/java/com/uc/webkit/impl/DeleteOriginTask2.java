/*
 * Deferred form of deleteOrigin: it captures the origin string and, when run, passes it to the
 * owner's storage.a.
 */
package com.uc.webkit.impl;

final class DeleteOriginTask2 implements Runnable
{
    final String origin;
    final WebStorageAdapter owner;
    
    DeleteOriginTask2(final WebStorageAdapter owner, final String origin) {
        this.owner = owner;
        this.origin = origin;
    }
    
    @Override
    public final void run() {
        this.owner.storage.a(this.origin);
    }
}
