/*
 * Performs a synchronous GET that carries the account's wx_web_token and uses this object as the
 * request's callback. execute adds the current token to the parameter map and runs the request. It
 * returns mData when that is set, otherwise the bytes the request itself returned.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * 带 wx_web_token 的下载：execute() 同步返回下载的内容
 */
public class HttpDownloadWebTokenCallback extends HttpWebTokenCallback {

	private String mUrl;
	private Map<String, String> mParams;

	public HttpDownloadWebTokenCallback(EgoAccount account, String url, Map<String, String> params,
			IWxCallback callback) {
		super(account, WXType.WXAppTokenType.webToken, callback);
		this.mUrl = url;
		this.mParams = params;
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

	@Override
	public byte[] execute() {
		if (mAccount != null && mParams != null) {
			// The token is read anew on each call and written into the caller's map in place; with
			// a null account or map, no token is added.
			mParams.put("wx_web_token", HttpTokenManager.getInstance().getWxWebToken(mAccount));//$NON-NLS-1$
		}
		HttpRequestGet request = new HttpRequestGet(mUrl, mParams, HttpDownloadWebTokenCallback.this);
		byte[] result = request.execute();
		return mData != null ? mData : result;
	}
}
