/*
 * Lets owner.getFlag run later with a stored boolean. The Callable returns that method's result
 * unchanged.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class GetFlagTask implements Callable {

    final ChromiumWebViewImpl owner;
    final boolean flag;

    GetFlagTask(ChromiumWebViewImpl c, boolean flag) {
        this.owner = c;
        this.flag = flag;
    }

    @Override
    public Object call() throws Exception {
        return owner.getFlag(flag);
    }
}
