/*
 * Offers five strings to owner.tryHandleFiveStrings first. It forwards them, in the same order, to
 * the owner's adapter only when that call returns false.
 */
package com.uc.webkit.impl;

final class ForwardFiveStringsTask implements Runnable
{
    final String first, second, third, fourth, fifth;
    final ChromiumWebViewImpl owner;

    ForwardFiveStringsTask(ChromiumWebViewImpl c, String arg0, String arg1, String arg2, String arg3, String arg4)
    {
        this.owner = c;
        this.first = arg0;
        this.second = arg1;
        this.third = arg2;
        this.fourth = arg3;
        this.fifth = arg4;
    }

    @Override
    public void run()
    {
        // Order matters: first through fifth must match both methods' parameter order, or the
        // values land in the wrong slots.
        if(!owner.tryHandleFiveStrings(first, second, third, fourth, fifth))
        {
            owner.adapter.forwardFiveStrings(first, second, third, fourth, fifth);
        }
    }
}
