/*
 * Stand-in for a model of the Alipay user gateway (aliusergw) that the login SDK sends or receives
 * as JSON: the SMS send or check reply.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SmsGwRes implements Serializable {
    public boolean success;
    public String code;
    public String msg;
}
