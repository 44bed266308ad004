/*
 * Holds the payment-account part of the user-info reply: an account string that starts null and an
 * enabled flag that starts false, each read and written only through its own getter and setter.
 */
package com.taobao.htao.android.common.model.user;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoWirelessUserGetUserInfoResponseDataAlipay implements IMTOPDataObject {


    public ComTaobaoWirelessUserGetUserInfoResponseDataAlipay() {
        super();
    }


    private String alipayAccount = null;


    private boolean alipayEnable = false;


    public String getAlipayAccount() {
        return alipayAccount;
    }


    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }


    public boolean isAlipayEnable() {
        return alipayEnable;
    }


    public void setAlipayEnable(boolean alipayEnable) {
        this.alipayEnable = alipayEnable;
    }
}
