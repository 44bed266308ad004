/*
 * Turns the raw body of an invalidate-token reply into a new InvalidSsoTokenResponse carrying a
 * success flag, error code and error info.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONObject;

public class InvalidSsoTokenResponse extends SsoRemoteResponse {

	/**
	 * 解析{@link InvalidSsoTokenRequest}对应的服务器结果
	 */
	@Override
	public Object parse(byte[] responseData) {
		InvalidSsoTokenResponse ivRet = new InvalidSsoTokenResponse();
		try {
			String body = new String(responseData, "utf-8");

			ApiResponse ivResult = new ApiResponse();
			// Success is set only when ApiResponse reports it; error code and info are copied
			// either way.
			if (ivResult.parseResult(body).success) {
				ivRet.mIsSuccess = true;

				JSONObject data = ivResult.data;
			}
			ivRet.mRetCode = ivResult.errCode;
			ivRet.mRetInfo = ivResult.errInfo;
		} catch (Exception e) {
			e.printStackTrace();
			// Decoding or parsing failures yield the code unknow_err and never set success.
			ivRet.mRetCode = "unknow_err";
		}

		return ivRet;
	}
}
