/*
 * Lets owner.fetchOne run later as a Callable that returns its result unchanged.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class FetchOneTask implements Callable
{
    final ChromiumWebViewImpl owner;

    FetchOneTask(ChromiumWebViewImpl c)
    {
        this.owner = c;
    }

    @Override
    public Object call() throws Exception
    {
        return owner.fetchOne();
    }
}
