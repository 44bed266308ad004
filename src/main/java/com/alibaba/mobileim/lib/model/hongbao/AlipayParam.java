/*
 * Holds the single address that an Alipay authorization or payment page opens.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * Alipay 授权/支付页面的参数：要打开的地址
 */
public class AlipayParam {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
