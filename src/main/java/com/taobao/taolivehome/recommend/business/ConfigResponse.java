/*
 * Response object that holds a ConfigData payload, exposed with its narrowed type through getData.
 */
package com.taobao.taolivehome.recommend.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConfigResponse extends BaseOutDo {

    private ConfigData data;

    @Override
    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }
}
