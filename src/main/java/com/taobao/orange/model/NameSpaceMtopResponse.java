package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the namespace config request: data is the JSON text.
 */
public class NameSpaceMtopResponse extends BaseOutDo {

    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
