/*
 * Performs a synchronous POST, optionally with files, that carries the account's wx_web_token and
 * uses this object as the request's callback. The token is written into the parameter map at
 * construction and again in execute. The result is mData when set, otherwise the request's own
 * return value.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * 带 wx_web_token 的 POST 请求（可带文件）；token 过期时由 HttpWebTokenCallback 换 token 重发一次
 */
public class HttpPostWebTokenCallback extends HttpWebTokenCallback {

	private String mUrl;
	private Map<String, String> mParams;
	private Map<String, String> mFilePathNames;

	public HttpPostWebTokenCallback(EgoAccount account, String url, Map<String, String> params, IWxCallback callback) {
		// The short constructor posts no files, so mFilePathNames stays null.
		this(account, url, params, null, callback);
	}

	public HttpPostWebTokenCallback(EgoAccount account, String url, Map<String, String> params,
			Map<String, String> filePathNames, IWxCallback callback) {
		super(account, WXType.WXAppTokenType.webToken, callback);
		this.mUrl = url;
		this.mParams = params;
		this.mFilePathNames = filePathNames;
		if (mAccount != null && mParams != null) {
			String wxWebToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			// An empty or missing token is replaced by the literal "wrongWebToken", so with an
			// account and a map the parameter is always present.
			mParams.put("wx_web_token", TextUtils.isEmpty(wxWebToken) ? "wrongWebToken" : wxWebToken);//$NON-NLS-1$
		}
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

	@Override
	public byte[] execute() {
		// Writing the token again picks up any token stored in HttpTokenManager since
		// construction, overwriting the earlier value in the same map.
		if (mAccount != null && mParams != null) {
			String wxWebToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			mParams.put("wx_web_token", TextUtils.isEmpty(wxWebToken) ? "wrongWebToken" : wxWebToken);//$NON-NLS-1$
		}
		HttpRequestPost request = new HttpRequestPost(mParams, mFilePathNames, HttpPostWebTokenCallback.this, mUrl);
		byte[] result = request.execute();
		return mData != null ? mData : result;
	}
}
