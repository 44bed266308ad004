package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of the index request: the JSON text in data. */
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
