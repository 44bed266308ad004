/*
 * Turns the raw bytes of the view-info reply into a response: ApiResponse reads the UTF-8 body's
 * envelope, and on success the account name and logo are copied from its data, where missing keys
 * give empty strings.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONObject;

/**
 * {@link GetSsoViewInfoRequest}的结果：sso token对应的账号名和头像
 */
public class GetSsoViewInfoResponse extends SsoRemoteResponse {
	public String accountName;
	public String logo;

	@Override
	public Object parse(byte[] responseData) {
		// The result goes into a new object, not into this one, so callers use the returned value.
		GetSsoViewInfoResponse sviRet = new GetSsoViewInfoResponse();
		try {
			String body = new String(responseData, "utf-8");
			ApiResponse sviResult = new ApiResponse();
			if (sviResult.parseResult(body).success) {
				sviRet.mIsSuccess = true;
				JSONObject data = sviResult.data;
				if (data != null) {
					sviRet.accountName = data.optString("accountName");
					sviRet.logo = data.optString("logo");
				}
			}
			// Code and info are copied on failure too; any exception leaves only the code
			// "unknow_err".
			sviRet.mRetCode = sviResult.errCode;
			sviRet.mRetInfo = sviResult.errInfo;
		} catch (Exception e) {
			e.printStackTrace();
			sviRet.mRetCode = "unknow_err";
		}
		return sviRet;
	}
}
