/*
 * Declares two client SMS calls, sending an SMS for a token, mobile and type, and verifying an ack
 * code with the server, each returning an SmsGwRes.
 */
package com.ali.user.mobile.sms.service;

import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;

public interface ClientSMSService {

    /**
     * 发送短信
     */
    public SmsGwRes sendSms(String token, String mobile, String type);

    /**
     * 向服务端验证短信
     */
    public SmsGwRes verifySms(String mobile, String ackCode);
}
