package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * non-error event, it will happen when get image failed by memory cache
 */
public class MemCacheMissPhenixEvent extends PhenixEvent {

    /**
     * Adds no state; listeners tell it apart by its type alone.
     */
    public MemCacheMissPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }
}
