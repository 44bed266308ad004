/*
 * Lets owner.getByIndex run later with a stored int. The Callable returns that method's result
 * unchanged.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class GetByIndexTask implements Callable {

    final ChromiumWebViewImpl owner;
    final int index;

    GetByIndexTask(ChromiumWebViewImpl c, int index) {
        this.owner = c;
        this.index = index;
    }

    @Override
    public Object call() throws Exception {
        return owner.getByIndex(index);
    }
}
