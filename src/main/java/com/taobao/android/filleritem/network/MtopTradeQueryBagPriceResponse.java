/*
 * Carries the bag price response for the Mtop SDK: getData overrides BaseOutDo's getter with the
 * typed payload holding the seller's coudan.
 */
package com.taobao.android.filleritem.network;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of mtop.trade.queryBagPrice 1.0. */
public class MtopTradeQueryBagPriceResponse extends BaseOutDo {
    private MtopTradeQueryBagPriceResponseData data;

    @Override
    public MtopTradeQueryBagPriceResponseData getData() {
        return data;
    }

    public void setData(MtopTradeQueryBagPriceResponseData data) {
        this.data = data;
    }
}
