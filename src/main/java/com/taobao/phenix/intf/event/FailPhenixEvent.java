package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * Failed-request event; resultCode stays 0 unless set.
 */
public class FailPhenixEvent extends PhenixEvent {
    /**
     * error code
     */
    int resultCode;

    public FailPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    /**
     * get the error code of the failed request
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
