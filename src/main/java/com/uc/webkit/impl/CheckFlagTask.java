/*
 * Lets owner.checkFlag run later with a stored boolean. The Callable returns checkFlag's result
 * unchanged.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class CheckFlagTask implements Callable {

    final ChromiumWebViewImpl owner;
    final boolean flag;

    CheckFlagTask(ChromiumWebViewImpl c, boolean flag) {
        this.owner = c;
        this.flag = flag;
    }

    @Override
    public Object call() throws Exception {
        return owner.checkFlag(flag);
    }
}
