/*
 * Typed response envelope for the item-list call: the getData override returns the payload as
 * MtopTaobaoGebEnhencedItemListGetResponseData, whose list holds GoodsItem entries.
 */
package com.taobao.weapp.nativecomponentgoods.data;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoGebEnhencedItemListGetResponse extends BaseOutDo {

    private MtopTaobaoGebEnhencedItemListGetResponseData data;

    @Override
    public MtopTaobaoGebEnhencedItemListGetResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoGebEnhencedItemListGetResponseData data) {
        this.data = data;
    }

}
