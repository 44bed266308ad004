package com.uc.webkit.impl;

final class FinishTask implements Runnable
{
    final boolean flag;
    final ChromiumWebViewImpl owner;

    FinishTask(ChromiumWebViewImpl c, boolean flag)
    {
        this.owner = c;
        // the flag argument decides whether finish() is called from run()
        this.flag = flag;
    }

    @Override
    public void run()
    {
        // Pending work is flushed on every run, before the flag is checked.
        ChromiumWebViewImpl.flushPending(owner);
        if(flag)
        {
            owner.finish();
        }
    }
}
