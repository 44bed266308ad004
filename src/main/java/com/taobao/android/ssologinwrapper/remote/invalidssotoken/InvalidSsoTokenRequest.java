/*
 * Builds the remote call that asks the server to invalidate an SSO token: the shared base request
 * passes an InvalidSsoTokenParam to assembleParams, which puts the API name and version into the
 * protocol map and the token together with device identifiers into the data map.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

public class InvalidSsoTokenRequest extends SsoRemoteRequest {

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public InvalidSsoTokenRequest(Context context) {
		super(context);
	}

	/**
	 * 请求接口参数组装的函数
	 */
	@Override
	protected void assembleParams(HashMap<String, String> protocolRequest,
			HashMap<String, String> data, ISsoRemoteRequestParam userData) {
		// Other parameter types add nothing; the token is null unless setSsoToken was called
		// first, since the constructor never sets it.
		if (userData instanceof InvalidSsoTokenParam) {
			InvalidSsoTokenParam requestData = (InvalidSsoTokenParam) userData;
			// 请求的接口名
			protocolRequest.put("api", requestData.getApiName());
			// 请求的接口版本号
			protocolRequest.put("v", requestData.getApiVersion());
			// 待失效的sso token
			data.put("ssoToken", requestData.getSsoToken());
			data.put("apdid", requestData.getApdid());
			data.put("umidToken", requestData.getUmidToken());
			data.put("deviceId", requestData.getDeviceId());
			data.put("ttid", requestData.getTtid());
		}
	}

}
