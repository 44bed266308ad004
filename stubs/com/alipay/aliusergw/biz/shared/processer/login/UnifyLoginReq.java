/*
 * Stand-in for the request model of the Alipay user gateway's unified login (aliusergw
 * UnifyLoginService.unifyLogin): the fields the login SDK fills, sent as JSON.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

public class UnifyLoginReq implements Serializable {
    public String accessPoint;
    public String apdid;
    public String appId;
    public String appKey;
    public String deviceId;
    public String cellId;
    public String channel;
    public String clientType;
    public String alipayEnvJson;
    public String taobaoEnvJson;
    public Map<String, String> externParams;
    public String IMEI;
    public String IMSI;
    public String isPrisonBreak;
    public String lacId;
    public String loginId;
    public String loginPwd;
    public String checkCodeId;
    public String checkCode;
    public String loginType;
    public String mobileBrand;
    public String mobileModel;
    public String productId;
    public String productVersion;
    public String scene;
    public String token;
    public String screenHigh;
    public String screenWidth;
    public String ssoToken;
    public String systemType;
    public String systemVersion;
    public String tid;
    public String ttid;
    public String umidToken;
    public String userAgent;
    public String utdid;
    public String validateTpye;
    public String wifiMac;
    public String wifiNodeName;
}
