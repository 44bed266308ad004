/*
 * Lets owner.init() be posted and run later.
 */
package com.uc.webkit.impl;

final class InitTask implements Runnable
{
    final ChromiumWebViewImpl owner;

    InitTask(ChromiumWebViewImpl webViewImpl)
    {
        this.owner = webViewImpl;
    }

    @Override
    public void run()
    {
        owner.init();
    }
}
