/*
 * Offers a key and its parameter map to ChromiumWebViewImpl.tryHandleMap. It forwards both to the
 * owner's adapter only when that call returns false.
 */
package com.uc.webkit.impl;

import java.util.Map;

final class ForwardMapTask implements Runnable
{
    final String key;
    final ChromiumWebViewImpl owner;
    final Map params;

    ForwardMapTask(ChromiumWebViewImpl c, String arg0, Map arg1)
    {
        this.owner = c;
        this.key = arg0;
        this.params = arg1;
    }

    @Override
    public void run()
    {
        if(!ChromiumWebViewImpl.tryHandleMap(owner, key, params))
        {
            // The same map reference given to the handler is passed on here.
            owner.adapter.forwardMap(key, params);
        }
    }
}
