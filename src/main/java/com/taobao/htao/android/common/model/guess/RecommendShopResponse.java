/*
 * Wraps an MTOP response whose payload is RecommendShopResponseData. getData narrows the base
 * class return type to that payload.
 */
package com.taobao.htao.android.common.model.guess;

import mtopsdk.mtop.domain.BaseOutDo;

public class RecommendShopResponse extends BaseOutDo {

    private RecommendShopResponseData data;

    @Override
    public RecommendShopResponseData getData() {
        return data;
    }

    public void setData(RecommendShopResponseData data) {
        this.data = data;
    }


}
