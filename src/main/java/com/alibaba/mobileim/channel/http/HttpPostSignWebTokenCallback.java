/*
 * Performs a synchronous POST with signed parameters, using this object as the request's callback.
 * The token type passed to the superclass is signToken.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;

import java.util.Map;

/**
 * 带签名参数的 POST 请求；签名 token 过期时换 token，重新签名后重发一次
 */
public class HttpPostSignWebTokenCallback extends HttpWebTokenCallback {

	private String mUrl;
	private Map<String, String> mParams;

	public HttpPostSignWebTokenCallback(EgoAccount account, String url, Map<String, String> signParams,
			IWxCallback callback) {
		super(account, WXType.WXAppTokenType.signToken, callback);
		this.mUrl = url;
		this.mParams = signParams;
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

	@Override
	public byte[] execute() {
		// With an account, the parameters go through WXUtil.getSignedHttpParam; without one, they
		// are posted exactly as given.
		Map<String, String> params = mAccount != null ? WXUtil.getSignedHttpParam(mAccount, mParams) : mParams;
		HttpRequestPost request = new HttpRequestPost(params, null, HttpPostSignWebTokenCallback.this, mUrl);
		byte[] result = request.execute();
		// mData, when set by the callback path, takes priority over the value the request
		// returned.
		return mData != null ? mData : result;
	}
}
