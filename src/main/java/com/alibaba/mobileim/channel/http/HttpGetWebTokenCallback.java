package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * Sends a GET request with wx_web_token added to the caller's params map. That same map is stored
 * and mutated, not copied.
 */
public class HttpGetWebTokenCallback extends HttpWebTokenCallback{

	private String mUrl;
	private Map<String, String> mParams;
 
	
	public HttpGetWebTokenCallback(EgoAccount account, String url, Map<String, String> params, IWxCallback callback) {
		super(account,WXType.WXAppTokenType.webToken, callback);
		this.mUrl = url;
		this.mParams = params;
		if (mAccount != null) {
			String wxWebToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			// When no token is cached yet, a fixed dummy value is sent so the parameter is still
			// present.
			if(TextUtils.isEmpty(wxWebToken)){
				mParams.put("wx_web_token", "wrongWebToken");//$NON-NLS-1$
				return;
			}
			mParams.put("wx_web_token", wxWebToken);//$NON-NLS-1$
		}
	}
	
	@Override
	protected String getURL() {
		return mUrl;
	}

	
	@Override
	public byte[] execute(){
		if (mAccount != null) {
			// The token is read again on each execute, so a token refreshed after construction
			// replaces the earlier value. An empty value falls back to the same dummy value.
			String wxWebToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			if (TextUtils.isEmpty(wxWebToken)) {
				wxWebToken = "wrongWebToken";//$NON-NLS-1$
			}
			mParams.put("wx_web_token", wxWebToken);//$NON-NLS-1$
		}
		HttpRequestGet request = new HttpRequestGet(mUrl, mParams,HttpGetWebTokenCallback.this);
		byte[] result = request.execute();
		// mData takes precedence over the raw response whenever it is set.
		return mData !=null ? mData:result;
	}
}
