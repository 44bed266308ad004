package com.taobao.phenix.intf.event;

/**
 * Reported once after every image of a preload has been fetched or has failed.
 */
public class PrefetchEvent extends PhenixEvent {
    public boolean allSucceeded;

    public PrefetchEvent(boolean allSucceeded) {
        super(null);
        this.allSucceeded = allSucceeded;
    }
}
