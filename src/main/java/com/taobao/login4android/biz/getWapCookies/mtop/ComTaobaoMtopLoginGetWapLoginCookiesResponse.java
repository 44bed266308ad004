/*
 * Pairs the BaseOutDo response envelope with a cookies payload object; getData returns null until
 * setData assigns a value.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginGetWapLoginCookiesResponse extends BaseOutDo {
    private ComTaobaoMtopLoginGetWapLoginCookiesResponseData data;

    public ComTaobaoMtopLoginGetWapLoginCookiesResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoMtopLoginGetWapLoginCookiesResponseData data) {
        this.data = data;
    }

}
