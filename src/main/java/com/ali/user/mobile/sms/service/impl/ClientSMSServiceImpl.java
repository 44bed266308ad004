/*
 * Builds SMS gateway requests from the caller's arguments plus app-wide identity values (app key,
 * SDK version, umid) and sends them through the inherited mRpcInterface. The gateway's SmsGwRes is
 * returned unchanged. Both calls block on the RPC, so callers run them off the main thread.
 */
package com.ali.user.mobile.sms.service.impl;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;
import com.alipay.aliusergw.biz.shared.rpc.SmsService;

public class ClientSMSServiceImpl extends BaseBizService<SmsService> implements ClientSMSService {

	@Override
	public SmsGwRes sendSms(String token, String mobile, String type) {
		SendSmsGwReq req = new SendSmsGwReq();
		req.appKey = DataProviderFactory.getDataProvider().getAppkey();
		req.mobile = mobile;
		req.type = type;
		req.token = token;
		req.sdkVersion = AppInfo.getInstance().getSdkVersion();
		req.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.sendSms(req);
	}

	@Override
	public SmsGwRes verifySms(String mobile, String ackCode) {
		VerifySmsGwReq req = new VerifySmsGwReq();
		req.appKey = DataProviderFactory.getDataProvider().getAppkey();
		req.ackCode = ackCode;
		req.apdid = AppInfo.getInstance().getApdid();
		req.mobile = mobile;
		// Replaces the appKey set from the data provider above, so the verify request carries
		// AppIdDef.currentAppId().
		req.appKey = AppIdDef.currentAppId();
		req.sdkVersion = AppInfo.getInstance().getSdkVersion();
		req.umidToken = AppInfo.getInstance().getUmid();
		return mRpcInterface.verifySms(req);
	}

}
