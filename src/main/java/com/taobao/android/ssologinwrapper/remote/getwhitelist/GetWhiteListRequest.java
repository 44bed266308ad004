/*
 * Builds the remote call that fetches SSO properties: the shared base request receives a
 * GetWhiteListParam and calls assembleParams, which copies the API name and version into the
 * protocol map and the client version and platform into the data map.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import android.content.Context;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteRequest;

import java.util.HashMap;

/**
 * 获取白名单的远程请求类
 *
 *
 */
public class GetWhiteListRequest extends SsoRemoteRequest {

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GetWhiteListRequest(Context context) {
		super(context);
	}

	/**
	 * 请求接口参数组装的函数
	 */
	@Override
	protected void assembleParams(HashMap<String, String> protocolRequest,
			HashMap<String, String> data, ISsoRemoteRequestParam userData) {
		// Any other parameter type leaves both maps untouched, so nothing is added for it.
		if (userData instanceof GetWhiteListParam) {
			GetWhiteListParam requestData = (GetWhiteListParam) userData;
			// 请求的接口名
			protocolRequest.put("api", requestData.getApiName());
			// 请求的接口版本号
			protocolRequest.put("v", requestData.getApiVersion());
			// 版本号
			data.put("version", requestData.getVersion());
			// 平台类型
			data.put("platform", requestData.getPlatform());
		}
	}
}
