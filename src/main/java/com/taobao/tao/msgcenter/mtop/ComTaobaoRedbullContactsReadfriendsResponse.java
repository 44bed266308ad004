package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The answer of com.taobao.redbull.contacts.readfriends: one page of the user's friends.
 */
public class ComTaobaoRedbullContactsReadfriendsResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsReadfriendsResponseData data;

    @Override
    public ComTaobaoRedbullContactsReadfriendsResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoRedbullContactsReadfriendsResponseData data) {
        this.data = data;
    }
}
