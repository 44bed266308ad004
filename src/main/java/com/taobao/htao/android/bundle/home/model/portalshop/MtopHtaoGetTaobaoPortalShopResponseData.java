/*
 * Payload of the portal-shop response; model holds the DailyShopInfo and stays null until setModel
 * runs.
 */
package com.taobao.htao.android.bundle.home.model.portalshop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetTaobaoPortalShopResponseData implements IMTOPDataObject{
    private DailyShopInfo model;

    public DailyShopInfo getModel() {
        return model;
    }

    public void setModel(DailyShopInfo model) {
        this.model = model;
    }
}
