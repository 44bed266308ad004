/*
 * Typed response for the hasright call: it extends BaseOutDo and keeps its payload as
 * MtopMediaplatformLiveHasrightResponseData, so getData returns that type instead of the base
 * type.
 */
package com.taobao.taolivehome.business.common;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMediaplatformLiveHasrightResponse extends BaseOutDo {
    private MtopMediaplatformLiveHasrightResponseData data;

    @Override
    public MtopMediaplatformLiveHasrightResponseData getData() {
        // Null until setData has been called.
        return this.data;
    }

    public void setData(MtopMediaplatformLiveHasrightResponseData data) {
        this.data = data;
    }
}
