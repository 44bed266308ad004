/*
 * Adds the authorization signature string, fetched before binding Alipay, to the common hongbao
 * result.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 绑定支付宝前取到的授权签名串
 */
public class GetBindSignResponse extends BaseHongbaoResponse {
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
