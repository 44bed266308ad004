/*
 * Lets owner.resume() be posted and run later.
 */
package com.uc.webkit.impl;

final class ResumeTask implements Runnable
{
    final ChromiumWebViewImpl owner;

    ResumeTask(ChromiumWebViewImpl c)
    {
        this.owner = c;
    }

    @Override
    public void run()
    {
        owner.resume();
    }
}
