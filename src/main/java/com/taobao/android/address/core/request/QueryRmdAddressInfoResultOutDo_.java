/*
 * Gateway answer wrapper for the recommended-station query. getData returns the held
 * QueryRmdAddressInfoResult under its narrowed type.
 */
package com.taobao.android.address.core.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryRmdAddressInfoResultOutDo_ extends BaseOutDo {
    private QueryRmdAddressInfoResult data;

    @Override
    public QueryRmdAddressInfoResult getData() {
        return data;
    }

    public void setData(QueryRmdAddressInfoResult data) {
        this.data = data;
    }
}
