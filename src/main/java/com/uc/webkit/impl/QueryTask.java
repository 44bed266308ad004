/*
 * Lets owner.query run later as a Callable that returns its result unchanged.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class QueryTask implements Callable
{
    final ChromiumWebViewImpl owner;

    QueryTask(ChromiumWebViewImpl c)
    {
        this.owner = c;
    }

    @Override
    public Object call() throws Exception
    {
        return owner.query();
    }
}
