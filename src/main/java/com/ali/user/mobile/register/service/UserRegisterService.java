/*
 * Declares the client side of a registration flow run through a gateway: loading country codes,
 * pre-checking a phone number, requesting and verifying an SMS code, fetching and checking an
 * image check code, verifying an email link and submitting the password. Every step except the
 * country-code list and the mobile/captcha check takes a token string supplied by the caller.
 */
package com.ali.user.mobile.register.service;

import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

/**
 * Implemented by UserRegisterServiceImpl, which fills in app and device fields itself, so callers
 * pass only per-step values such as phone, codes, environment data and password.
 */
public interface UserRegisterService {

	/* 注册 流程接口 */
	//获取国家码列表
	public MtopRegisterInitcontextResponseData countryCodeRes();
	//注册预校验
	public MtopRegisterCheckMobileResponseData mobileRegPreVerify(String token, String phone, String countryCode, String checkCode, String rdsinfo);
	//发送短信
	public GwCommonRes applySMS(String token,String appKey);
	//提交短信验证码，校验手机号状态
	public RegStatusRes verifySMSandMobileStatus(String token,String smscode, String alipayEnvJson, String taobaoEnvJson);
	//提交注册
	public RegisterRes register(String token, String password,String rdsInfo, String wua);
	//校验手机号和检测码
	public MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String token, String mobileNo, String countryCode, String checkCode);
	//获取检测码
	public MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String token);
	//邮箱安全验证
	public EmailActivateRes verifyEmailAndVerification(String token, String emailUrl);
	//校验手机号与人机验证
	public MtopRegisterCheckMobileResponseData verifyMobileAndCaptcha(String mobileNo, String countryCode);

}
