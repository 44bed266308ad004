package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.BaseOutDo;

public class UpdateResponse extends BaseOutDo implements IDataObject {
    /**
     * Holds the update payload; it is null until setData is called.
     */
    private UpdateResponseData data;

    /**
     * @return the data
     */
    public UpdateResponseData getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(UpdateResponseData data) {
        this.data = data;
    }

}
