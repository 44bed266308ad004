/*
 * Lets owner.clear() be posted and run later.
 */
package com.uc.webkit.impl;

final class ClearTask implements Runnable
{
    final ChromiumWebViewImpl owner;

    ClearTask(ChromiumWebViewImpl c)
    {
        this.owner = c;
    }

    @Override
    public void run()
    {
        owner.clear();
    }
}
