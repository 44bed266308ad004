package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.BaseOutDo;

public class PatchResponse extends BaseOutDo implements IDataObject {

    /**
     * Null until setData is called; getData returns it as stored.
     */
    private PatchResponseData data;

    /**
     * @return the data
     */
    public PatchResponseData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(PatchResponseData data) {
        this.data = data;
    }
}
