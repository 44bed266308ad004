/*
 * Wraps a caller's IWxCallback around an HTTP request that needs a web token, and turns the JSON
 * reply into success, error or a token refresh. Subclasses supply getURL() and execute(), and
 * run() calls execute() so the request can run as a Runnable. When a reply signals an expired
 * token, retry() fetches a new token over the socket channel once and then runs execute() again.
 * Instances with the same token type share one WXGetWebTokenLock, so concurrent requests can wait
 * on a single refresh instead of each starting their own.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpWebTokenCallback implements IWxCallback,Runnable{

	private static final String TAG = "HttpWebTokenCallback";
    /**
     * A "code" value of 410 triggers retry() instead of being reported as an error.
     */
    private static final int TokenExpireError = 410;
    protected EgoAccount mAccount;
    protected byte [] mData;
    private WXType.WXAppTokenType mTokenType;
    private IWxCallback mCallback;
    /**
     * Set after the first retry, so a second expired-token reply reports 255 and never refreshes
     * again; each instance refreshes at most once.
     */
    private boolean isRetry;
    private WXGetWebTokenLock mLock;
    protected HttpWebTokenCallback(EgoAccount account, WXType.WXAppTokenType type, IWxCallback callback){
    	this.mAccount = account;
		this.mCallback = callback;
		mTokenType = type;
		// Comes from a static per-type map, so this lock object is shared with every other
		// instance of the same token type.
		mLock = WXGetWebTokenLock.getWXGetWebTokenLock(type);
    }

    @Override
    public void onSuccess(Object... arg0) {
		if(mCallback != null){
			// Only a single non-empty argument is parsed; null, zero or several arguments fall
			// through to onError(11, "").
			if(arg0 != null && arg0.length == 1){
				String data = (String)arg0[0];
				if(!TextUtils.isEmpty(data)){
					try {
						JSONObject object = new JSONObject(data);
						// Two reply shapes are accepted. With "code", 200 or 0 succeed and 410
						// retries; with "retCode", 0 or 200 succeed and 1 retries. Any other value
						// is reported with "data", else "msg", else "". For example,
						// {"code":500,"msg":"x"} gives onError(500, "x").
						if(object.has("code")){
							int code = object.getInt("code");
							if(code == 200 || code == 0)
								mCallback.onSuccess(data);
							else if(TokenExpireError == code)
								retry();
							else
								onError(code, object.has("data") ? object.getString("data") :(object.has("msg") ? object.getString("msg"): ""));
    						return;
						}else if(object.has("retCode")){
							int retCode = object.getInt("retCode");
							if(retCode == 0 || retCode == 200)
								mCallback.onSuccess(data);
							else if(1 == retCode)
								retry();
							else{
								onError(retCode, object.has("data") ? object.getString("data") :(object.has("msg") ? object.getString("msg"): ""));
							}
							return;
						}
						else{
							// JSON with neither key is passed on unchanged as a success.
							mCallback.onSuccess(data);
							return;
						}
					} catch (JSONException e) {
						// Malformed JSON is logged here, then reported as error 11 below.
						WxLog.w(TAG, "onSuccess", e);
					}
				}
			}
		}
		onError(11, "");
    }

    @Override
    public void onError(int arg0, String arg1) {

		if(mCallback != null)
			mCallback.onError(arg0, arg1);
    }
 

    @Override
    public void onProgress(int arg0) {
		if(mCallback != null)
			mCallback.onProgress(arg0);
    }
    
    protected abstract String getURL();
    protected abstract byte[] execute();
    /**
     * Blocks the calling thread. The gate returns true for the first caller since the last signal,
     * and that caller requests a token and waits up to 10 seconds for the callback. Other callers
     * block inside doWait() until the signal or the timeout.
     */
    protected void retry(){
    	if(isRetry){
    		onError(255, "255ReqGetToken retry: is error ");
    		return;
    	}
    	try {
    		String[] token = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
			// The second test runs only when doWait() returned false, and it reads the token
			// fetched before the wait; it can send a request even after another thread's refresh.
			if(mLock.doWait() || (token != null && token[0].equals("dumyKey"))){
				WxLog.d(TAG, "ReqGetToken retry:"+getURL());
				SocketChannel.getInstance().getAppToken(mAccount, new WXGetWebTokenCallback(), mTokenType, 10,null);
				mLock.waitForNotify();
			}

		} catch (InterruptedException e) {
			WxLog.e(TAG, e.getMessage(),e);
		}
		// Set even after an interruption, so execute() still runs once more and the next
		// expired-token reply gives 255.
		isRetry = true;
		mData = execute();
    }
    /**
     * Stores the new token and signals the shared lock on both success and error, so waiters do
     * not sit out the full timeout.
     */
    private class WXGetWebTokenCallback implements IWxCallback{

		@Override
		public void onSuccess(Object... arg0) {
			if(arg0 != null && arg0.length == 1){
				ImRspGetToken rspToken = (ImRspGetToken)arg0[0];
				if(rspToken != null)
					WxLog.v(TAG, "ReqGetToken retcode:"+rspToken.getRetcode()+" token:"+rspToken.getToken()+" type:"+rspToken.getType());
				if(rspToken != null){
					String tokenJson = rspToken.getToken();
					if(!TextUtils.isEmpty(tokenJson)){
						try {
							JSONObject jsonObj = new JSONObject(tokenJson);
							// Accepts either a "wx_web_token" payload or a "uniqkey" plus "token"
							// pair, and the pair needs an account. A missing "expire" becomes 0
							// through optInt.
							if(jsonObj.has("wx_web_token")){
								String token = jsonObj.getString("wx_web_token");
								int expire = jsonObj.optInt("expire");
								HttpTokenManager.getInstance().setWxWebToken(mAccount, token, expire);
							}else if(jsonObj.has("uniqkey")  && jsonObj.has("token")  && mAccount !=null){
								String signkey =jsonObj.optString("uniqkey");
								String token =jsonObj.optString("token");
								int expire = jsonObj.optInt("expire");
								HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, signkey, token, expire);
							}
						} catch (JSONException e) {
							WxLog.e(TAG, e.getMessage(),e);
						}

					}

				}
			}
			// The signal is sent whether or not parsing stored a token.
			try {
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(),e);
			}
		}

		@Override
		public void onError(int arg0, String arg1) {
			WxLog.d(TAG, "ReqGetToken onError:"+arg0+" "+arg1);
			try {
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(),e);
			}
		}

		@Override
		public void onProgress(int arg0) {

		}
    	
    }
    @Override
    public void run() {
    	// The bytes returned here are dropped; only retry() keeps its result in mData.
    	execute();
    }
}
