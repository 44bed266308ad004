/*
 * Deferred form of deleteAll: when run, it calls the owner's storage.a() with no arguments.
 */
package com.uc.webkit.impl;

final class DeleteAllTask implements Runnable
{
    final WebStorageAdapter owner;
    
    DeleteAllTask(final WebStorageAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.storage.a();
    }
}
