/*
 * Parses the white-list reply the same way. On success it reads the HTTP code, list version,
 * server time, https flag, sso expiry and signature array from the envelope's data. It then copies
 * the error code and info either way.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link GetWhiteListRequest}的结果：可共享sso的应用签名白名单及其版本，是否可走https，sso有效期。
 * 白名单没有变化时服务端回304。
 */
public class GetWhiteListResponse extends SsoRemoteResponse {
	public int httpCode;
	public String version;
	public String[] signatures;
	public long currentTimeMillis;
	public boolean httpsSupport;
	public long ssoExpireTime;

	@Override
	public Object parse(byte[] responseData) {
		GetWhiteListResponse wlRet = new GetWhiteListResponse();
		try {
			String body = new String(responseData, "utf-8");
			ApiResponse wlResult = new ApiResponse();
			if (wlResult.parseResult(body).success) {
				wlRet.mIsSuccess = true;
				JSONObject data = wlResult.data;
				if (data != null) {
					// A missing httpCode counts as 200, so only an explicit value, such as 304 for
					// an unchanged list, differs; a missing httpsSupport counts as true.
					wlRet.httpCode = data.optInt("httpCode", 200);
					wlRet.version = data.optString("version");
					wlRet.currentTimeMillis = data.optLong("currentTimeMillis");
					wlRet.httpsSupport = data.optBoolean("httpsSupport", true);
					wlRet.ssoExpireTime = data.optLong("ssoExpireTime");
					JSONArray list = data.optJSONArray("signatures");
					// Without a signatures array the field stays null rather than becoming an
					// empty array, so readers have to tell the two apart.
					if (list != null) {
						wlRet.signatures = new String[list.length()];
						for (int i = 0; i < list.length(); i++) {
							wlRet.signatures[i] = list.optString(i);
						}
					}
				}
			}
			wlRet.mRetCode = wlResult.errCode;
			wlRet.mRetInfo = wlResult.errInfo;
		} catch (Exception e) {
			e.printStackTrace();
			wlRet.mRetCode = "unknow_err";
		}
		return wlRet;
	}
}
