/*
 * Gateway answer wrapper for the town lookup. getData returns the CompleteTownResult held in data,
 * or null if it was never set.
 */
package com.taobao.android.address.core.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class CompleteTownResultOutDo_ extends BaseOutDo {
    private CompleteTownResult data;

    @Override
    public CompleteTownResult getData() {
        return data;
    }

    public void setData(CompleteTownResult data) {
        this.data = data;
    }
}
