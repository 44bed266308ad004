/*
 * Stand-in for the maker's share password SDK (taopassword response): the gateway answer of a
 * password query, its fields as a map.
 */
package com.taobao.taopassword.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessSharePasswordGetResponse extends BaseOutDo {
    private Map<String, String> data;

    @Override
    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
