/*
 * Response object that holds a RemoteResponseData payload, exposed with its narrowed type through
 * getData.
 */
package com.taobao.taolivehome.recommend.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class RemoteResponse extends BaseOutDo {
    private RemoteResponseData data;

    @Override
    public RemoteResponseData getData() {
        return data;
    }

    public void setData(RemoteResponseData data) {
        this.data = data;
    }

}
