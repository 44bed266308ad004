/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the SMS send request.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SendSmsGwReq implements Serializable {
    public String appKey;
    public String mobile;
    public String type;
    public String token;
    public String sdkVersion;
    public String umidToken;
}
