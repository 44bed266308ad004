package com.taobao.android.address.core.request;

import java.io.Serializable;

/**
 * Asks for the pick-up station recommended for an address.
 */
public class QueryRmdAddressInfoParams implements Serializable {
    public long deliverId;
    public int enableAgency;
    public String source;

    public QueryRmdAddressInfoParams(long deliverId, int enableAgency, String source) {
        this.deliverId = deliverId;
        this.enableAgency = enableAgency;
        this.source = source;
    }
}
