/*
 * Response wrapper for the deploy call, whose DeployResponseData payload is read and set through
 * getData and setData.
 */
package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.BaseOutDo;

public class DeployResponse extends BaseOutDo implements IDataObject {

    private DeployResponseData data;

    public DeployResponseData getData() {
        return this.data;
    }

    public void setData(DeployResponseData data) {
        this.data = data;
    }
}
