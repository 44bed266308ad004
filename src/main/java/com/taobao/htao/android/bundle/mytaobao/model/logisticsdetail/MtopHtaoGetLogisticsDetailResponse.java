/*
 * Response wrapper whose getData override narrows BaseOutDo's return type to
 * MtopHtaoGetLogisticsDetailResponseData, so callers need no cast; data stays null until setData
 * runs.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetLogisticsDetailResponse  extends BaseOutDo{
    private MtopHtaoGetLogisticsDetailResponseData data;

    @Override
    public MtopHtaoGetLogisticsDetailResponseData getData() {
        return data;
    }

    public void setData(MtopHtaoGetLogisticsDetailResponseData data) {
        this.data = data;
    }
}
