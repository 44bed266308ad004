/*
 * Response wrapper for the seller-recommendation call; it extends BaseOutDo and overrides getData
 * to return the typed payload stored by setData.
 */
package com.taobao.htao.android.bundle.home.model.seller;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetTaobaoRecommendSellerResponse extends BaseOutDo {

    private MtopHtaoGetTaobaoRecommendSellerResponseData data;

    @Override
    public MtopHtaoGetTaobaoRecommendSellerResponseData getData() {
        return data;
    }

    public void setData(MtopHtaoGetTaobaoRecommendSellerResponseData data) {
        this.data = data;
    }
}
