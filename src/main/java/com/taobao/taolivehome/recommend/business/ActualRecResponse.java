/*
 * Wraps the recommendation reply; getData returns the ActualRecResponseData stored by setData,
 * typed as Object to match BaseOutDo.
 */
package com.taobao.taolivehome.recommend.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class ActualRecResponse extends BaseOutDo {
    ActualRecResponseData data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(ActualRecResponseData data) {
        this.data = data;
    }
}
