/*
 * Holds one account's session state: online state and the one before it, tokens, cloud fields,
 * sign pair, ids and a server clock estimate. Server time is kept as a pair, the last server
 * timestamp and the elapsedRealtime when it was set, and getServerTime adds the time elapsed since
 * then. When that estimate lags the wall clock by over a minute, it reports a counter at most once
 * an hour and calls updateServerTime, which asks the server at most hourly unless DEBUG. Login
 * state is not stored here but read from InetIO by account.
 */
package com.alibaba.mobileim.channel.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.B2BConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.io.Serializable;

public class WXContextDefault implements IEgoAccount,
		Serializable {

	private static final String TAG = "WXContextDefault";
	private static final long serialVersionUID = 2102447472913923488L;
	private byte mLoginType = WXType.WXOnlineState.offline.getValue();
	public int mAppId;

	private String mAccount;
	private String mId;
	private String mLoginId;
	private String mDisplayNick;
	private String mLoginToken = "";
	private String mCloudQToken;
	private long mCloudGetQStatBTime;
	private long mCloudExpire;
	private long mCloudTokenTime;
	private byte mLastOnlineState = WXType.WXOnlineState.offline.getValue();

	private String mSignValue;
	private String mSignKey;

	private String mCloudToken;
	private String mCloudUniqKey;
	private boolean mIsCloudOpened;

	private long mClientLocalTime;

	private long mServerTime;

	/**
	 * Transient, so it is not serialized and is null after deserialization.
	 */
	private transient String mAuthUrl;

	private String mWebTokenNew;
	
	/**
	 * Read from preferences so the once-an-hour limit on WrongServerTime reports holds across new
	 * instances.
	 */
	private long mLastCountTime = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), "ServerTime", 0);
	
	private final long HOUR = 3600000;//1 * 60 * 60 * 1000
	/**
	 * 60000 ms: the largest allowed gap between the estimated server time and the wall clock.
	 */
	private final long TIME_GAP = 1000 * 60;
	
	public IChannelListener mChannelListener;

	/**
	 * Package-private; a null or empty account throws WXRuntimeException.
	 */
	WXContextDefault(String account) {
		if (TextUtils.isEmpty(account)){
			throw new WXRuntimeException("try to get a empty account's WXContext!");
		}else{
			if (mAccount != null && !mAccount.equals(account)){
				WxLog.e("WxContext",
						"account not equal2 old = " + mAccount + " new = " + account, new RuntimeException());
			}
			mAccount = account;
		}
		mLoginId = B2BConstant.getLoginId(account);
		
		WxLog.i(TAG, "account = " + mAccount + ", loginId = " + mLoginId);
		// Seeds the estimate with the local wall clock so getServerTime has a base before any
		// server reply.
		setServerTime(System.currentTimeMillis());
	}

	@Override
	public byte getLastOnlineState() {
		return mLastOnlineState;
	}

	@Override
	public byte getOnlineState() {
		return mLoginType;
	}

	@Override
	public void setOnlineState(byte state) {
		// The previous state is saved before it is overwritten, so setting the same state twice
		// makes both values equal.
		mLastOnlineState = mLoginType;
		mLoginType = state;
	}

	@Override
	public int getLoginState() {
		return InetIO.getInstance().getLoginState(mAccount);
	}

	@Override
	public boolean isLoginSuccess() {
		return InetIO.getInstance().getLoginState(mAccount) == WXType.WXLoginState.success
				.getValue();
	}

	@Override
	public String getAccount() {
		return mAccount;
	}

	@Override
	public String getLoginToken() {
		return mLoginToken;
	}

	public void setLoginToken(String token) {
		mLoginToken = token;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void setId(String id) {
		WxLog.d(TAG, "setId:"+id);
		this.mId = id;
	}

	@Override
	public void setWebTokenNew(String webToken) {
		mWebTokenNew = webToken;
	}

	@Override
	public String getWebToken() {
		// Always returns an empty string; the stored web token comes from getWebTokenNew.
		return "";
	}

	@Override
	public String getAuthUrl() {
		return mAuthUrl;
	}

	public void setAuthUrl(String authUrl) {
		mAuthUrl = authUrl;
	}

	@Override
	public long getServerTime() {
		// Example: mServerTime 1,000,000, mClientLocalTime 500 and elapsedRealtime 2,500 give
		// 1,002,000.
		long realTime = mServerTime + SystemClock.elapsedRealtime() - mClientLocalTime;
		long currentTime = System.currentTimeMillis();
		// Only an estimate behind the wall clock triggers this; one ahead of it does not.
		if(currentTime - realTime > TIME_GAP){
			if(currentTime - mLastCountTime > HOUR){
				AppMonitorWrapper.counterCommit("Time","WrongServerTime", getId(), 1.0);
				mLastCountTime = currentTime;
				IMPrefsTools.setLongPrefs(IMChannel.getApplication(), "ServerTime", mLastCountTime);
			}
			// The value returned below is still the old estimate; a new one comes from the
			// callback's setServerTime.
			updateServerTime();
		}
		
		// Falls back to wall clock time when no elapsed time has passed since the anchor or the
		// anchor is unset.
		if(SystemClock.elapsedRealtime() <= mClientLocalTime
				|| mServerTime == 0 ||  mClientLocalTime == 0){//如果时钟混乱，直接返回本地时间
			realTime =  System.currentTimeMillis();
			
		}
		
		return realTime; 
	}

	@Override
	public void setServerTime(long serverTime) {
		// Same value returns early, so the elapsedRealtime anchor is not reset.
		if(mServerTime == serverTime)
			return;
		
		mServerTime = serverTime;
		setClientLocalTime(SystemClock.elapsedRealtime());
		TcmsOperWrapper.updateServerTimeToTcms(mServerTime);
		WxLog.d(TAG, "setServerTime, mServerTime = " + mServerTime);
		
		// Reports when the new server time differs from the local wall clock by over a minute in
		// either direction.
		if(Math.abs(System.currentTimeMillis() - serverTime) > TIME_GAP)
			AppMonitorWrapper.counterCommit("Time","WrongLocalTime", getId(), 1.0);
	}
	
	private boolean isUpdatingServerTime =  false;
	
	public void updateServerTime(){
		// Written after both success and error, so a failed request also waits an hour before the
		// next try.
		long lastGetTime = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), "LAST_GET_SERVER_TIME", 0);
		
		// isUpdatingServerTime keeps a second request from starting while one is still pending.
		if((System.currentTimeMillis() - lastGetTime > HOUR
				|| IMChannel.DEBUG)
				&& !isUpdatingServerTime){
			isUpdatingServerTime = true;
			final long queryStart = SystemClock.elapsedRealtime();
			SocketChannel.getInstance().getServerTime(this, new IWxCallback(){

				@Override
				public void onSuccess(Object... arg0) {
					long queryStop = SystemClock.elapsedRealtime();
					try{
						isUpdatingServerTime = false;
						// If arg0 is empty or not a Long, the catch logs it; the flag is already
						// cleared but LAST_GET_SERVER_TIME is not written.
						long serverTime = (Long)arg0[0];
						WxLog.d(TAG, "updateServerTime success, serverTime = " + serverTime);
						if(serverTime != 0){
							// Adds half the round trip; a 400 ms query adds 200 ms. A zero reply
							// leaves the clock unchanged.
							serverTime += (queryStop - queryStart)/2;
							setServerTime(serverTime);
						}
						IMPrefsTools.setLongPrefs(IMChannel.getApplication(), "LAST_GET_SERVER_TIME", System.currentTimeMillis());
					}catch(Exception e){
						WxLog.e(TAG, "updateServerTime error", e);
					}
				}

				@Override
				public void onError(int code, String info) {
					IMPrefsTools.setLongPrefs(IMChannel.getApplication(), "LAST_GET_SERVER_TIME", System.currentTimeMillis());
					isUpdatingServerTime = false;
					WxLog.e(TAG, "updateServerTime error, code = " + code+", info = " + info);
				}

				@Override
				public void onProgress(int arg0) {
					
				}}, 10);
		}
	}

	public void setClientLocalTime(long clientLocalTime) {
		mClientLocalTime = clientLocalTime;
	}

	@Override
	public String getWebTokenNew() {
		return mWebTokenNew;
	}

	@Override
	public String getCloudUniqKey() {
		return mCloudUniqKey;
	}

	@Override
	public void setCloudUniqKey(String cloudUniqKey) {
		mCloudUniqKey = cloudUniqKey;
	}

	@Override
	public String getCloudToken() {
		return mCloudToken;
	}

	@Override
	public void setCloudToken(String cloudToken) {
		mCloudToken = cloudToken;
	}

	@Override
	public long getCloudGetQStatBTime() {
		return mCloudGetQStatBTime;
	}

	@Override
	public void setCloudGetQStatBTime(long cloudGetQStatBTime) {
		mCloudGetQStatBTime = cloudGetQStatBTime;
	}

	@Override
	public boolean isCloudOpened() {
		return mIsCloudOpened;
	}

	@Override
	public void setCloudIsOpened(boolean isCloudOpened) {
		mIsCloudOpened = isCloudOpened;
	}

	@Override
	public long getCloudExpire() {
		return mCloudExpire;
	}

	@Override
	public void setCloudExpire(long cloudExpire) {
		mCloudExpire = cloudExpire;
	}

	@Override
	public long getCloudTokenTime() {
		return mCloudTokenTime;
	}

	@Override
	public void setCloudTokenTime(long cloudTokenTime) {
		this.mCloudTokenTime = cloudTokenTime;
	}
	
	@Override
	public void updateTokenAfterBindPhone(String token){
		setLoginToken(token);
	}
	

	@Override
	public void restoreTokenFromDB(String loginToken){
		mLoginToken = loginToken;
	}

	@Override
	public String getSignValue() {
		return mSignValue;
	}

	@Override
	public String getSignKey() {
		return mSignKey;
	}

	@Override
	public void setSignWebToken(String signKey, String signValue) {
		mSignKey = signKey;
		mSignValue = signValue;
	}
	
	/**
	 * 获取loginId，为空时返回帐号
	 * @return
	 */
	public String getLoginId(){
		// Uses the loginId derived in the constructor, or the account when it is empty.
		if(!TextUtils.isEmpty(mLoginId))
			return mLoginId;
		return getAccount();
	}
	
	public String getDisplayNick() {
		return mDisplayNick;
	}

	public void setDisplayNick(String mDisplayNick) {
		this.mDisplayNick = mDisplayNick;
	}
}
