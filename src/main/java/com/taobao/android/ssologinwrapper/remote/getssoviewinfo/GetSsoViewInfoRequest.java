/*
 * Request for the confirm view's account display data. It sends the getSsoViewInfo api at version
 * 1.0 with the token and device values of a GetSsoViewInfoParam.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

/**
 * 取无痕登录确认框显示内容的远程请求类
 */
public class GetSsoViewInfoRequest extends SsoRemoteRequest {

	public GetSsoViewInfoRequest(Context context) {
		super(context);
	}

	@Override
	protected void assembleParams(HashMap<String, String> protocolRequest,
			HashMap<String, String> data, ISsoRemoteRequestParam userData) {
		// Any other param type adds nothing here, leaving no api name for doRequest's lookup.
		if (userData instanceof GetSsoViewInfoParam) {
			GetSsoViewInfoParam requestData = (GetSsoViewInfoParam) userData;
			// 请求的接口名
			protocolRequest.put("api", requestData.getApiName());
			// 请求的接口版本号
			protocolRequest.put("v", requestData.getApiVersion());
			// deviceId and ttid go into the business data as well, beside the protocol copies that
			// doRequest already added.
			data.put("ssoToken", requestData.getSsoToken());
			data.put("apdid", requestData.getApdid());
			data.put("umidToken", requestData.getUmidToken());
			data.put("deviceId", requestData.getDeviceId());
			data.put("ttid", requestData.getTtid());
		}
	}
}
