/*
 * Response wrapper for the reinforce call, whose payload is a single PageDetail read and set
 * through getData and setData.
 */
package com.taobao.ranger3.biz;

import com.taobao.ranger3.data.PageDetail;

import mtopsdk.mtop.domain.BaseOutDo;

public class ReinforceResponse extends BaseOutDo implements IDataObject {

    private PageDetail data;

    public PageDetail getData() {
        return data;
    }

    public void setData(PageDetail data) {
        this.data = data;
    }
}
