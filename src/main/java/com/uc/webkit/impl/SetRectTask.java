/*
 * Runs owner.setRect as a Callable, so a caller can wait until it finishes.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class SetRectTask implements Callable
{

    final ChromiumWebViewImpl owner;
    final boolean flag;
    final int first, second, third, fourth;

    SetRectTask(ChromiumWebViewImpl c, boolean flag, int arg1, int arg2, int arg3, int arg4) {
        this.owner = c;
        this.flag = flag;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
        this.fourth = arg4;
    }

    /**
     * Always returns null; the Callable form is only for waiting and for passing on exceptions.
     */
    @Override
    public Object call() throws Exception {
        // The four ints and the flag go through in constructor order.
        owner.setRect(flag, first, second, third, fourth);
        return null;
    }
}
