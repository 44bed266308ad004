/*
 * Adds a single payload object to the BaseOutDo response envelope; getData returns null until
 * setData stores a value.
 */
package com.taobao.login4android.biz.autologin.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginAutoLoginResponse extends BaseOutDo {

    private ComTaobaoMtopLoginAutoLoginResponseData data;

    public ComTaobaoMtopLoginAutoLoginResponseData getData() {

        return data;
    }

    public void setData(ComTaobaoMtopLoginAutoLoginResponseData data) {

        this.data = data;
    }
}
