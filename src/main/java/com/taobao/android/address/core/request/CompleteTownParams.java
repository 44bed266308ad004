package com.taobao.android.address.core.request;

import java.io.Serializable;

/**
 * Asks the server for the town (street) of an address from its area and detail text.
 */
public class CompleteTownParams implements Serializable {
    public String divisionCode;
    public String addressDetail;
}
