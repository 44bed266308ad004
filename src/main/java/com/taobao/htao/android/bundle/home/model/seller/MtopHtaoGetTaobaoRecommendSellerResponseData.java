/*
 * Payload of the seller-recommendation reply, holding the list of recommended sellers; the list is
 * null until a result is set.
 */
package com.taobao.htao.android.bundle.home.model.seller;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetTaobaoRecommendSellerResponseData implements IMTOPDataObject {
    private List<RecommendSellerInfo> result;

    public List<RecommendSellerInfo> getResult() {
        return result;
    }

    public void setResult(List<RecommendSellerInfo> result) {
        this.result = result;
    }
}
