package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer of the namespace config request: the JSON text in data. */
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
