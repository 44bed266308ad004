package com.uc.webkit.impl;

final class FinishTask implements Runnable
{
    final boolean flag;
    final ChromiumWebViewImpl owner;

    FinishTask(ChromiumWebViewImpl c, boolean flag)
    {
        this.owner = c;
        // the flag argument is ignored, so finish() is never called from here
        this.flag = false;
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
