/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the fields every gateway request carries.
 */
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

public class GwCommonReq implements Serializable {
    public String appKey;
    public String appId;
    public String apdId;
    public String productVersion;
    public String sdkVersion;
    public String umidToken;
    public String token;
}
