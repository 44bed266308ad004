/*
 * Wraps the payload of a goods search reply in the mtop SDK's output base type, and returns it
 * through a typed getter.
 */
package com.taobao.htao.android.common.model.search.goods;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSearchGoodsResponse extends BaseOutDo {
    private SearchGoodsResponseData data;

    @Override
    public SearchGoodsResponseData getData() {
        return data;
    }

    public void setData(SearchGoodsResponseData data) {
        this.data = data;
    }

}
