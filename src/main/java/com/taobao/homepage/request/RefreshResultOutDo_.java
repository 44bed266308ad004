/*
 * Response wrapper that the mtop layer fills for refresh calls; getData narrows the base return
 * type to RefreshResult for RefreshClient.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class RefreshResultOutDo_ extends BaseOutDo {

    private RefreshResult data;

    @Override
    public RefreshResult getData() {
        return data;
    }

    public void setData(RefreshResult data) {
        this.data = data;
    }
}
