/*
 * Stand-in for the reply model of the Alipay user gateway's account binding (aliusergw
 * UnifyLoginService.bindingAccount). Filled from the login server's JSON reply.
 */
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

public class AccountBindRes implements Serializable {
    /** "200" on success */
    public String code;
    public String msg;
}
