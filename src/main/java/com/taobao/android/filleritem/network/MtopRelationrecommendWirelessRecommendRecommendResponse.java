/*
 * Carries the recommendation response for the Mtop SDK: getData overrides BaseOutDo's getter with
 * the typed payload of goods, scm and pvid.
 */
package com.taobao.android.filleritem.network;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of mtop.relationrecommend.WirelessRecommend.recommend 1.0. */
public class MtopRelationrecommendWirelessRecommendRecommendResponse extends BaseOutDo {
    private MtopRelationrecommendWirelessRecommendRecommendResponseData data;

    @Override
    public MtopRelationrecommendWirelessRecommendRecommendResponseData getData() {
        return data;
    }

    public void setData(MtopRelationrecommendWirelessRecommendRecommendResponseData data) {
        this.data = data;
    }
}
