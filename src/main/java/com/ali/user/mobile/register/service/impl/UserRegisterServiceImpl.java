/*
 * Turns each registration step into a gateway request and sends it. Each method fills a request
 * object with app identity (app key, app id, product and SDK versions) and device identity (umid,
 * and in some methods apdid, ttid, device id, utdid, a rooting flag and RDS environment data),
 * adds the caller's per-step values, and hands it to the matching method of mRpcInterface, the
 * MobileRegService-typed field inherited from BaseBizService. The only state kept here is the
 * lazily created singleton. Every call reads identity afresh from DataProviderFactory and AppInfo,
 * so any change there applies to the next request.
 */
package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.service.UserRegisterService;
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
import com.alipay.aliusergw.biz.shared.rpc.MobileRegService;

/**
 * The type argument makes mRpcInterface, which every method here ends by calling, a
 * MobileRegService.
 */
public class UserRegisterServiceImpl extends BaseBizService<MobileRegService> implements UserRegisterService {

	/**
	 * Set only by getInstance, but the implicit constructor is still public, so other instances
	 * can also be created with new.
	 */
	private static UserRegisterServiceImpl sInstance;

	/**
	 * Synchronized on the class, so two threads racing on the first call cannot each create an
	 * instance; every later call still takes the lock.
	 */
	public synchronized static UserRegisterServiceImpl getInstance() {
		if (sInstance == null) {
			sInstance = new UserRegisterServiceImpl();
		}
		return sInstance;
	}

	//获取国家码列表
	@Override
	public MtopRegisterInitcontextResponseData countryCodeRes() {
		// Needs no user input: the request carries only app and device identity, and the result is
		// returned unchanged.
		GwCommonReq tReq = new GwCommonReq();
		tReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
		tReq.appId = AppIdDef.currentAppId();
		tReq.apdId = AppInfo.getInstance().getApdid();
		tReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		tReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
		tReq.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.getCountyCode(tReq);
	}

	//注册预校验
	@Override
	public MtopRegisterCheckMobileResponseData mobileRegPreVerify(String token, String phone, String countryCode, String checkCode, String rdsinfo) {
		// rdsinfo is used exactly as given, unlike the check-code methods that read RDS data
		// themselves; verifyMobileAndCaptcha relies on this by passing freshly read RDS data in.
		RegPreVerifyReq tReq = new RegPreVerifyReq();
		tReq.countryCode = countryCode;
		tReq.checkCode = checkCode;
		tReq.rdsInfo = rdsinfo;
		tReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
		tReq.appId = AppIdDef.currentAppId();
		tReq.longonId = phone; // 注册手机号字段是longonId
		tReq.token = token;
		tReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		tReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
		tReq.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.mobileRegPreVerify(tReq);
	}

	@Override
	public GwCommonRes applySMS(String token,String appKey) {
		GwCommonReq tReq = new GwCommonReq();
		tReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
		tReq.appId = AppIdDef.currentAppId();
		tReq.apdId = AppInfo.getInstance().getApdid();
		tReq.token = token;
		tReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		tReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
		tReq.umidToken = AppInfo.getInstance().getUmid();
		// The gateway call receives only the token and the appKey argument, so here the app key
		// comes from the caller, whereas the other methods take it from the data provider.
		return mRpcInterface.applySMS(token,appKey);
	}

	@Override
	public RegStatusRes verifySMSandMobileStatus(String token,String smscode, String alipayEnvJson, String taobaoEnvJson) {
		// Besides the SMS code, this sends both environment JSON strings exactly as the caller
		// supplied them, plus ttid and apdid, neither of which the pre-verify request sets.
		RegStatusReq tReq = new RegStatusReq();
		tReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
		tReq.appId = AppIdDef.currentAppId();
		tReq.smsCode = smscode; // 注册短信验证码
		tReq.token = token;
		tReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		tReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
		tReq.taobaoEnvJson = taobaoEnvJson;
		tReq.alipayEnvJson = alipayEnvJson;
		tReq.umidToken = AppInfo.getInstance().getUmid();
		tReq.ttid = DataProviderFactory.getDataProvider().getTTID();
		tReq.apdId = AppInfo.getInstance().getApdid();
		tReq.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.verifySMSandMobileStatus(tReq);
	}

	@Override
	public RegisterRes register(String token, String password,String rdsInfo, String wua) {
		RegisterReq tReq = new RegisterReq();
		tReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
		tReq.appId = AppIdDef.currentAppId();
		// The password and wua are copied in unchanged; wua is stored in the request field named
		// wa.
		tReq.password = password;
		tReq.token = token;
		tReq.rdsInfo = rdsInfo;
		tReq.wa = wua;
		tReq.umidToken = AppInfo.getInstance().getUmid();
		tReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		tReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
		tReq.ttid = DataProviderFactory.getDataProvider().getTTID();
		return mRpcInterface.register(tReq);
	}

	@Override
	public EmailActivateRes verifyEmailAndVerification(String token, String emailUrl) {
		// The emailUrl and token are forwarded unchanged alongside the usual app identity fields.
		EmailActivateReq tReq = new EmailActivateReq();
		tReq.appKey = DataProviderFactory.getDataProvider().getAppkey();
		tReq.appId = AppIdDef.currentAppId();
		tReq.emailUrl = emailUrl;
		tReq.token = token;
		tReq.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		tReq.sdkVersion = AppInfo.getInstance().getSdkVersion();
		tReq.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.verifyEmailAndVerification(tReq);
	}

	@Override
	public MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String token) {
		// Every field but the token (null before the first captcha) is read from app and device
		// state.
		RegCheckCodeReq req = new RegCheckCodeReq();
		req.appId = AppIdDef.currentAppId();
		req.appKey = DataProviderFactory.getDataProvider().getAppkey();
		req.apdId = AppInfo.getInstance().getApdid();
		req.umidToken = AppInfo.getInstance().getUmid();
		req.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
		req.utdid = AppInfo.getInstance().getUtdid();
		req.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		req.mobileBrand = DeviceInfoUtil.getMobileBrand();
		// Fixed to "android" rather than read from the device.
		req.systemType = "android";
		// String.valueOf on the boolean sends the text "true" or "false"; for example, a rooted
		// device sends "true".
		req.isPrisonBreak = String.valueOf(DeviceInfoUtil.isRooted());
		// Both RDS reads use the application context at request time, so the environment strings
		// describe the device as it is when the check code is requested.
		req.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
		req.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
		req.sdkVersion = AppInfo.getInstance().getSdkVersion();
		req.token = token;
		return mRpcInterface.getCheckCodeUrl(req);
	}

	@Override
	public MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String token, String mobileNo, String countryCode, String checkCode) {
		// Sends the same freshly read environment data as getCheckCodeUrl, not data from the
		// caller, together with the phone number and the checkCode argument.
		RegCheckPhoneAndCodeReq req = new RegCheckPhoneAndCodeReq();
		req.appId = AppIdDef.currentAppId();
		req.appKey = DataProviderFactory.getDataProvider().getAppkey();
		req.countryCode = countryCode;
		req.checkCode = checkCode;
		req.alipayEnvJson = RDSWraper.getRdsData(DataProviderFactory.getApplicationContext());
		req.taobaoEnvJson = RDSWraper.getSafeData(DataProviderFactory.getApplicationContext());
		req.mobileNo = mobileNo;
		req.token = token;
		req.productVersion = DataProviderFactory.getDataProvider().getProductVersion();
		req.sdkVersion = AppInfo.getInstance().getSdkVersion();
		req.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.verifyMobileAndCheckCode(req);
	}

	//校验手机号与人机验证
	@Override
	public MtopRegisterCheckMobileResponseData verifyMobileAndCaptcha(String mobileNo, String countryCode) {
		// Delegates to mobileRegPreVerify with a null token and a null checkCode, so the request
		// carries only phone, country code, app identity and RDS data read at call time.
		return mobileRegPreVerify(null, mobileNo, countryCode, null,
				RDSWraper.getRdsData(DataProviderFactory.getApplicationContext()));
	}

}
