/*
 * Stand-in for the request model of the Alipay user gateway's account binding (aliusergw
 * UnifyLoginService.bindingAccount).
 */
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

public class AccountBindReq implements Serializable {
    public String appKey;
    public String bizScene;
    public String destAccount;
    public String pwd;
    public String sessionId;
    public String signData;
}
