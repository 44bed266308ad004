/*
 * Response wrapper whose getData override narrows the payload to the tab menu data type; data
 * stays null until it is set.
 */
package com.taobao.taolivehome.business.menuv4;

import mtopsdk.mtop.domain.BaseOutDo;

public class TaoLiveMenuResponseV4 extends BaseOutDo {

    private TaoLiveMenuResponseDataV4 data;

    @Override
    public TaoLiveMenuResponseDataV4 getData() {
        return data;
    }

    public void setData(TaoLiveMenuResponseDataV4 data) {
        this.data = data;
    }

}
