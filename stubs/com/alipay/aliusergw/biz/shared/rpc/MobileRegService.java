/*
 * Stand-in for the Alipay user gateway's mobile registration facade (aliusergw MobileRegService).
 * The login SDK calls it through an RPC proxy; the replies come from the login server (see
 * com.ali.user.mobile.service.RpcService, which reads them from -Dlogin.server.dir).
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckPhoneAndCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

public interface MobileRegService {
    @OperationType("alipay.aliusergw.getCountyCode")
    MtopRegisterInitcontextResponseData getCountyCode(GwCommonReq req);

    @OperationType("alipay.aliusergw.mobileRegPreVerify")
    MtopRegisterCheckMobileResponseData mobileRegPreVerify(RegPreVerifyReq req);

    @OperationType("alipay.aliusergw.applySMS")
    GwCommonRes applySMS(String token, String appKey);

    @OperationType("alipay.aliusergw.verifySMSandMobileStatus")
    RegStatusRes verifySMSandMobileStatus(RegStatusReq req);

    @OperationType("alipay.aliusergw.register")
    RegisterRes register(RegisterReq req);

    @OperationType("alipay.aliusergw.verifyEmailAndVerification")
    EmailActivateRes verifyEmailAndVerification(EmailActivateReq req);

    @OperationType("alipay.aliusergw.getCheckCodeUrl")
    MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(RegCheckCodeReq req);

    @OperationType("alipay.aliusergw.verifyMobileAndCheckCode")
    MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(RegCheckPhoneAndCodeReq req);
}
