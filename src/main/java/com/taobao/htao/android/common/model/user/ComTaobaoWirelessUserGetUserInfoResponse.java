/*
 * Wraps the user-info reply: it extends mtopsdk's BaseOutDo and overrides getData to return the
 * typed payload, which stays null until setData is called.
 */
package com.taobao.htao.android.common.model.user;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoWirelessUserGetUserInfoResponse extends BaseOutDo {


    private ComTaobaoWirelessUserGetUserInfoResponseData data;

    @Override
    public ComTaobaoWirelessUserGetUserInfoResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoWirelessUserGetUserInfoResponseData data) {
        this.data = data;
    }


}
