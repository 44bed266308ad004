/*
 * Fetches the WanTu transcode token over the socket channel and caches it per account in
 * HttpTokenManager. netIOGetWanTuToken sends the request only when the lock for this token type
 * allows it. It then blocks until the inner callback calls doNotifyAll, which every path through
 * that callback does: a successful reply, retcode -10, or a malformed or empty reply. The token
 * itself reaches callers only through the cache, which fileIOGetWanTuToken reads back.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpWanTuTranscodeTokenGetter implements IHttpWantuTokenGetter{

	protected EgoAccount mAccount;
	private WXGetWebTokenLock mLock;
	protected static final String TAG = "HttpWanTuWebTokenGetter";//$NON-NLS-1$

	private WXType.WXAppTokenType mTokenType;
	
	public HttpWanTuTranscodeTokenGetter(EgoAccount account){
		this.mAccount = account;
		this.mTokenType = WXType.WXAppTokenType.wantuTranscodeToken;
		this.mLock = WXGetWebTokenLock.getWXGetWebTokenLock(mTokenType);
	}

	@Override
	public void setAccount(EgoAccount account){
		// The inner callback reads mAccount when the reply arrives, so changing it while a request
		// is pending stores the token under the new account.
		this.mAccount = account;
	}
	
	@Override
	public void netIOGetWanTuToken(IWxCallback callback) {
		try {
			//如果可以获取
			if(mLock.doWait()){
				SocketChannel.getInstance().getAppToken(mAccount, new WXGetWanTuTranscodeTokenCallback(callback),mTokenType, 10, creatUserData());
				mLock.waitForNotify();//等待notify
			}
		} catch (InterruptedException e) {
			WxLog.w(TAG, e);
			WxLog.e("WxException", e.getMessage(), e);
		}
	}
	
	@Override
	public String fileIOGetWanTuToken(EgoAccount account) {
		return HttpTokenManager.getInstance().getWanTuTranscodeToken(account);
	}
	
	private String creatUserData(){
		//返回userData
		JSONObject userData = new JSONObject();
		try {
			if(mAccount != null){
				// The appkey is added only for a non-null account; otherwise the user data is an
				// empty JSON object.
				userData.put("appkey", "YOUR_APPKEY"); //$NON-NLS-1$
			}
		} catch (JSONException e) {
			WxLog.w(TAG, "creatUserData", e); //$NON-NLS-1$
		}
        if(IMChannel.DEBUG && IMChannel.DEBUG){
            WxLog.d(TAG + "@sv@pub", userData.toString());//$NON-NLS-1$
        }
		return userData.toString();
	}
	
	
	private class WXGetWanTuTranscodeTokenCallback implements IWxCallback {
		
		private IWxCallback callback;
		
		public WXGetWanTuTranscodeTokenCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(final Object... result) {
			if(result == null || result.length != 1){
				onError(400, "resp wrong"); //$NON-NLS-1$
				return;
			}
			ImRspGetToken imRspGetToken = (ImRspGetToken) result[0];
			if(imRspGetToken != null){
				WxLog.v(TAG + "@pub", "ReqGetToken retcode:" + imRspGetToken.getRetcode() + " type:" //$NON-NLS-1$ //$NON-NLS-2$
						+ imRspGetToken.getType());
			}
			if(imRspGetToken != null){
				 // Retcode -10 is reported as an error. The message comes from the reply's client
				 // user data when it has a message field; otherwise the bundled string is used,
				 // which is also kept when that data is not valid JSON.
				 if(imRspGetToken.getRetcode() == -10){
 	            	String errorString = SysUtil.getApplication().getString(R.string.wxsdk_wantu_not_bind);
	        		try {
						JSONObject usedata = new JSONObject(imRspGetToken.getClientusedata());
						if(usedata.has("message")){
							errorString = usedata.getString("message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
 	            	onError(-10,errorString);
 	            	return;
 	            }else{
					String token = imRspGetToken.getToken();
					// An empty token is not cached, yet the caller still gets onSuccess with no
					// arguments.
					if (!TextUtils.isEmpty(token)) {
						HttpTokenManager.getInstance().setWanTuTranscodeToken(mAccount,token);
					}
					if (callback != null) {
						callback.onSuccess(new Object[0]);
					}
					
					try {
						// Releases the thread blocked in waitForNotify.
						mLock.doNotifyAll();
					} catch (InterruptedException e) {
						WxLog.e("WxException", e.getMessage(), e);
					}	 
				}
			}else{
				onError(400, "imRspGetToken empty"); //$NON-NLS-1$
			}
		}

		@Override
		public void onError(int errCode, String description) {
			WxLog.d(TAG, "ReqGetToken onError:" + errCode + " " + description); //$NON-NLS-1$ //$NON-NLS-2$
			if (callback != null) {
				callback.onError(errCode, description);
			}
			
			try {
				WxLog.d("hj","HttpWanTuTranscodeTokenGetter doNotifyAll ");
				// Error paths release the waiting thread too, after the caller's callback has run.
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}

		@Override
		public void onProgress(int progress) {
			
		}

	}

}
