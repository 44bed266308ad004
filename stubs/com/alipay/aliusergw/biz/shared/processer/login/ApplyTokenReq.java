/*
 * Stand-in for the request model of the Alipay user gateway's token application (aliusergw
 * UnifyLoginService.applyToken): session id, ecode and their MD5 sign.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;

public class ApplyTokenReq implements Serializable {
    public String sid;
    public String ecode;
    public String sign;
    public String umidToken;
    public String appKey;
}
