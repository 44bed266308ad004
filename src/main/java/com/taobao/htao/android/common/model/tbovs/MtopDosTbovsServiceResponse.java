/*
 * Extends BaseOutDo to wrap the service reply, holding its payload as one
 * MtopDosTbovsServiceResponseData reached through getData and setData.
 */
package com.taobao.htao.android.common.model.tbovs;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDosTbovsServiceResponse extends BaseOutDo  {

    private MtopDosTbovsServiceResponseData data;

    public MtopDosTbovsServiceResponseData getData() {
        return data;
    }

    public void setData(MtopDosTbovsServiceResponseData data) {
        this.data = data;
    }

}
