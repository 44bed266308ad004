/*
 * Lets owner.setIndex run later with a stored int.
 */
package com.uc.webkit.impl;

final class SetIndexTask implements Runnable {

    final ChromiumWebViewImpl owner;
    final int index;

    SetIndexTask(ChromiumWebViewImpl c, int index) {
        this.owner = c;
        this.index = index;
    }

    @Override
    public void run() {
        owner.setIndex(index);
    }
}
