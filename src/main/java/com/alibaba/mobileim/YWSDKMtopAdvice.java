/*
 * Turns an API name, version, two flags and a string map into one mtop request. It sends that
 * request synchronously through the application's Mtop instance and returns the data object as
 * text. needLogin maps to the session flag and needEcode to the ecode flag.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * SDK发mtop请求的入口（红包等业务用）：通过应用的mtop同步请求，返回业务数据data的JSON文本；请求失败时返回null
 */
public class YWSDKMtopAdvice {

	private static final String TAG = "YWSDKMtopAdvice";

	/**
	 * 同步请求，不能在主线程调用
	 */
	public String syncMtopRequest(String api, String version, boolean needLogin, boolean needEcode,
			Map<String, String> params) {
		MtopRequest request = new MtopRequest();
		request.setApiName(api);
		request.setVersion(version);
		request.setNeedSession(needLogin);
		request.setNeedEcode(needEcode);
		// With null params, no data is set on the request.
		if (params != null) {
			// The map becomes one JSON object string; for example, {a=1} becomes {"a":"1"}.
			request.setData(new JSONObject(params).toString());
		}
		MtopResponse response = Mtop.instance(SysUtil.getApplication()).build(request, null).syncRequest();
		// A null response, a failed API result or a missing data object all yield null; the ret
		// code is logged only when a response exists.
		if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
			WxLog.w(TAG, "syncMtopRequest fail, api=" + api + ", ret=" + (response == null ? null : response.getRetCode()));
			return null;
		}
		return response.getDataJsonObject().toString();
	}
}
