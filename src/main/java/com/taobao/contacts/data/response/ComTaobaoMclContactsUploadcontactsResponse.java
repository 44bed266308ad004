package com.taobao.contacts.data.response;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of com.taobao.mcl.contacts.uploadcontacts: the gateway's result fields of the upload.
 */
public class ComTaobaoMclContactsUploadcontactsResponse extends BaseOutDo {
    private Map<String, Object> data;

    @Override
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
