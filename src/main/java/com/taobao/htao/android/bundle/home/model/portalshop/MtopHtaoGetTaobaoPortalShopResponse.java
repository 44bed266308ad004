/*
 * Typed response wrapper: the getData override returns MtopHtaoGetTaobaoPortalShopResponseData, so
 * callers reach the shop list through getData().getModel().
 */
package com.taobao.htao.android.bundle.home.model.portalshop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetTaobaoPortalShopResponse extends BaseOutDo{
    private MtopHtaoGetTaobaoPortalShopResponseData data;

    @Override
    public MtopHtaoGetTaobaoPortalShopResponseData getData() {
        return data;
    }

    public void setData(MtopHtaoGetTaobaoPortalShopResponseData data) {
        this.data = data;
    }
}
