/*
 * getData returns the typed payload that was given to setData, and null until setData is called.
 */
package com.taobao.contacts.data.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of mtop.com.taobao.redbull.contacts.gettaotagV3: which contacts are Taobao users.
 */
public class ComTaobaoRedbullContactsGettaotagResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsGettaotagResponseData data;

    /**
     * Overrides the base class's getData with the typed payload class.
     */
    @Override
    public ComTaobaoRedbullContactsGettaotagResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoRedbullContactsGettaotagResponseData data) {
        this.data = data;
    }
}
