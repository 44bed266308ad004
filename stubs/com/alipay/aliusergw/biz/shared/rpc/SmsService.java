/*
 * Stand-in for the Alipay user gateway's SMS facade (aliusergw SmsService). The login SDK calls it
 * through an RPC proxy; the replies come from the login server (see
 * com.ali.user.mobile.service.RpcService, which reads them from -Dlogin.server.dir).
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;

public interface SmsService {
    @OperationType("alipay.aliusergw.sendSms")
    SmsGwRes sendSms(SendSmsGwReq req);

    @OperationType("alipay.aliusergw.verifySms")
    SmsGwRes verifySms(VerifySmsGwReq req);
}
