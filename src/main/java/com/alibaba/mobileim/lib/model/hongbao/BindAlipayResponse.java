/*
 * Adds the bound Alipay login name to the common hongbao code and message.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 绑定支付宝帐号的结果：绑定的支付宝登录名
 */
public class BindAlipayResponse extends BaseHongbaoResponse {
    private String loginId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
