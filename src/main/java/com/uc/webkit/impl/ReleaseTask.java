/*
 * Lets owner.releaseInternal() be posted and run later.
 */
package com.uc.webkit.impl;

final class ReleaseTask implements Runnable {

    final ChromiumWebViewImpl owner;

    ReleaseTask(ChromiumWebViewImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.releaseInternal();
    }
}
