/*
 * Response wrapper for the offline call, whose OfflineResponseData payload is exposed through
 * getData and setData.
 */
package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.BaseOutDo;

public class OfflineResponse extends BaseOutDo implements IDataObject {
    private OfflineResponseData data;

    public OfflineResponseData getData() {
        return this.data;
    }

    public void setData(OfflineResponseData data) {
        this.data = data;
    }
}
