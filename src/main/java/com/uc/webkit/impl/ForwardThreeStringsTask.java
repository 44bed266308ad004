/*
 * Offers three strings to owner.tryHandleThreeStrings. Only when that call returns false does it
 * forward them, in the same order, to the owner's adapter.
 */
package com.uc.webkit.impl;

final class ForwardThreeStringsTask implements Runnable
{
    final String first, second, third;
    final ChromiumWebViewImpl owner;

    ForwardThreeStringsTask(ChromiumWebViewImpl c, String arg0, String arg1, String arg2)
    {
        this.owner = c;
        this.first = arg0;
        this.second = arg1;
        this.third = arg2;
    }

    @Override
    public void run()
    {
        // If true comes back, the strings were handled and the adapter never sees them.
        if(!owner.tryHandleThreeStrings(first, second, third))
        {
            owner.adapter.forwardThreeStrings(first, second, third);
        }
    }
}
