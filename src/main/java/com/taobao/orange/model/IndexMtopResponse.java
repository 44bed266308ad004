package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the merged index request: data is the JSON text.
 */
public class IndexMtopResponse extends BaseOutDo {

    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
