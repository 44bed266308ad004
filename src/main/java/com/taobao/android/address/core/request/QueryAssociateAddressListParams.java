package com.taobao.android.address.core.request;

import java.io.Serializable;

/**
 * Asks for addresses that complete the typed detail text within the chosen area.
 */
public class QueryAssociateAddressListParams implements Serializable {
    public String addressPart;
    public String divisionAddress;
    public long limit;
}
