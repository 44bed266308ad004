/*
 * Gives the key and bytes first to ChromiumWebViewImpl.tryHandleBytes. It forwards them to the
 * owner's adapter only when that call returns false.
 */
package com.uc.webkit.impl;

final class ForwardBytesTask implements Runnable
{
    final byte[] data;
    final String key;
    final ChromiumWebViewImpl owner;

    ForwardBytesTask(ChromiumWebViewImpl c, String arg0, byte[] arg1)
    {
        this.owner = c;
        this.key = arg0;
        this.data = arg1;
    }

    @Override
    public void run()
    {
        // A true result means the bytes were handled here, so the adapter is skipped.
        if(!ChromiumWebViewImpl.tryHandleBytes(owner, key, data))
        {
            owner.adapter.forwardBytes(key, data);
        }
    }
}
