/*
 * Wraps the list of suggested addresses that the associate-address query returns.
 */
package com.taobao.android.address.core.request;

import com.taobao.android.address.core.model.SuggestAddressInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryAssociateAddressListResult implements Serializable {
    public ArrayList<SuggestAddressInfo> addresses;
}
