/*
 * Stand-in for the reply model of the Alipay user gateway's token application (aliusergw
 * UnifyLoginService.applyToken). Filled from the login server's JSON reply.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;

public class ApplyTokenRes implements Serializable {
    /** "200" on success */
    public String code;
    public String msg;
    public String token;
}
