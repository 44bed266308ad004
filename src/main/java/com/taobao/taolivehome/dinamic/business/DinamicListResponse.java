/*
 * Response wrapper whose getData override returns the DinamicListResponseData payload of a list
 * request.
 */
package com.taobao.taolivehome.dinamic.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class DinamicListResponse extends BaseOutDo {
    private DinamicListResponseData data;

    @Override
    public DinamicListResponseData getData() {
        return data;
    }

    public void setData(DinamicListResponseData data) {
        this.data = data;
    }
}
