/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the SMS code check request.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class VerifySmsGwReq implements Serializable {
    public String appKey;
    public String ackCode;
    public String apdid;
    public String mobile;
    public String sdkVersion;
    public String umidToken;
}
