/*
 * Gateway answer wrapper for the associate-address query. getData returns its
 * QueryAssociateAddressListResult with the narrowed type, or null if data was never set.
 */
package com.taobao.android.address.core.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryAssociateAddressListResultOutDo_ extends BaseOutDo {
    private QueryAssociateAddressListResult data;

    @Override
    public QueryAssociateAddressListResult getData() {
        return data;
    }

    public void setData(QueryAssociateAddressListResult data) {
        this.data = data;
    }
}
