/*
 * Response wrapper for the training call, holding a TrainingResponseData payload that is read and
 * set through getData and setData.
 */
package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.BaseOutDo;

public class TrainingResponse extends BaseOutDo implements IDataObject {

    private TrainingResponseData data;

    public TrainingResponseData getData() {
        return data;
    }

    public void setData(TrainingResponseData data) {
        this.data = data;
    }

}
