/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the status every gateway reply carries (resultStatus 1000 on success).
 */
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

public class GwCommonRes implements Serializable {
    public int resultStatus;
    public String memo;
}
