/*
 * Response wrapper for the order query whose getData override narrows BaseOutDo's return type to
 * MtopHtaoOrderQueryResponseData; data is null until setData.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoOrderQueryResponse  extends BaseOutDo{
    private MtopHtaoOrderQueryResponseData data;

    @Override
    public MtopHtaoOrderQueryResponseData getData() {
        return data;
    }

    public void setData(MtopHtaoOrderQueryResponseData data) {
        this.data = data;
    }
}
