/*
 * When run, passes the wrapped LoadUrlTask's url to handleUrl on the client of its owner's
 * webViewImpl.
 */
package com.uc.webkit.impl;

final class InnerAccessTask implements Runnable
{
    final BFCacheController.LoadUrlTask inner;
    
    InnerAccessTask(final BFCacheController.LoadUrlTask inner) {
        this.inner = inner;
    }
    
    @Override
    public final void run() {
        this.inner.owner.webViewImpl.client.handleUrl(this.inner.url);
    }
}
