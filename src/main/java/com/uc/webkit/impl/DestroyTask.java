/*
 * Lets owner.destroy() be posted and run later.
 */
package com.uc.webkit.impl;

final class DestroyTask implements Runnable
{
    final ChromiumWebViewImpl owner;

    DestroyTask(ChromiumWebViewImpl c)
    {
        this.owner = c;
    }

    @Override
    public void run()
    {
        owner.destroy();
    }
}
