/*
 * Offers a key to ChromiumWebViewImpl.tryHandleMap with no map, and forwards the key to the
 * adapter only when that call returns false.
 */
package com.uc.webkit.impl;

final class ForwardKeyTask implements Runnable
{
    final String key;
    final ChromiumWebViewImpl owner;

    ForwardKeyTask(ChromiumWebViewImpl c, String arg0)
    {
        this.owner = c;
        this.key = arg0;
    }

    @Override
    public void run()
    {
        // Passing null as the map lets this key-only path share the map handler.
        if(!ChromiumWebViewImpl.tryHandleMap(owner, key, null))
        {
            owner.adapter.forwardKey(key);
        }
    }
}
