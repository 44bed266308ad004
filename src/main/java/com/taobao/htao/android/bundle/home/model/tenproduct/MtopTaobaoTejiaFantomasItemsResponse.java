/*
 * Typed response wrapper for the items call: getData returns the
 * MtopTaobaoTejiaFantomasItemsResponseData payload, which is null until setData runs.
 */
package com.taobao.htao.android.bundle.home.model.tenproduct;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoTejiaFantomasItemsResponse extends BaseOutDo {

    private MtopTaobaoTejiaFantomasItemsResponseData data;

    @Override
    public MtopTaobaoTejiaFantomasItemsResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoTejiaFantomasItemsResponseData data) {
        this.data = data;
    }
}
