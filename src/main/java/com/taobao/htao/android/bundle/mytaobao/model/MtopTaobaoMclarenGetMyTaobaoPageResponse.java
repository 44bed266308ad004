/*
 * Wraps the getMyTaobaoPage reply and exposes its MyTaobaoData through getData.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.BaseOutDo;

@SuppressWarnings("serial")
public class MtopTaobaoMclarenGetMyTaobaoPageResponse extends BaseOutDo {
    private MyTaobaoData data;

    /**
     * Narrows the return type of BaseOutDo's getData; returns null until setData runs.
     */
    @Override
    public MyTaobaoData getData() {
        return data;
    }

    public void setData(MyTaobaoData data) {
        this.data = data;
    }
}
