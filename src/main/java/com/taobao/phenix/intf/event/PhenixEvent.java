/*
 * Base event carrying the request ticket and the url it concerns; FailPhenixEvent, SuccPhenixEvent
 * and MemCacheMissPhenixEvent extend it. The url is set only through setUrl.
 */
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class PhenixEvent {
    protected PhenixTicket ticket;
    String url;

    public PhenixEvent(PhenixTicket ticket) {
        this.ticket = ticket;
    }

    /**
     * request ticket
     */
    public PhenixTicket getTicket() {
        return ticket;
    }

    public void setTicket(PhenixTicket ticket) {
        this.ticket = ticket;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * url of the event
     */
    public String getUrl() {
        return url;
    }
}
