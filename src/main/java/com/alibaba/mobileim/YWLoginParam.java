/*
 * Carries the settings for one login call: user id, password and its type, timeout, channel and
 * server type, and app key. The constructor normalizes the user id and picks the server type from
 * the app id prepared in YWChannel.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.login.YWPwdType;

import java.util.Locale;

public class YWLoginParam{
	private String mUserId;
	private YWPwdType mPwdType = YWPwdType.yw;
	/**
	 * Default and minimum login timeout, in milliseconds. setLoginTimeOut ignores values below
	 * 20000, so 30000 is kept and 10000 leaves 20000.
	 */
	private long mLoginTimeOut = 20000;
	private String mpassword;
	private int mTcpChannelType = 1;
	private int mServerType = 1; /* 0=trip 非0=默认值 */
	private String mAppKey;


	public YWLoginParam(String userId, String password, String appkey) {
    	// Lowercasing with Locale.US keeps the result independent of the device locale; for
    	// example, "Bob" becomes "bob". setUserId stores its argument unchanged.
    	if(userId!=null)
    		this.mUserId = userId.toLowerCase(Locale.US);
    	else
    		this.mUserId = userId;
		this.mpassword = password;


		// The app id is read at construction, so YWChannel must be prepared first. App id 100 sets
		// mServerType to 0; any other id leaves it at 1.
		if (YWChannel.getAppId() == 100) {
			mServerType = 0;
			WxLog.d("YWLoginParam", "loginParam tripApp defalut mTcpChannelType=" + mTcpChannelType
                    + " mServerType=" + mServerType);
		}
		this.mAppKey = appkey;
	}

	public static YWLoginParam createLoginParam(String userId, String password){
		// The app key stays null.
		return new YWLoginParam(userId, password, null);
	}

    public static YWLoginParam createLoginParam(String userId, String password, String appkey){
        return new YWLoginParam(userId, password, appkey);
    }

    public String getUserId(){
    	return mUserId;
    }

	public void setUserId(String userId) {
		this.mUserId = userId;
	}
    
    public String getPassWord(){
    	return mpassword;
    }

	public void setPassWord(String password) {
		this.mpassword = password;
	}
    
    public void setPwdType(YWPwdType pwdType){
    	mPwdType = pwdType;
    }
	public YWPwdType getPwdType(){
		return mPwdType;
	}
	
	@Deprecated
	public void setTcpChannelType( int channelType){
		mTcpChannelType = channelType;
	}

	public int getTcpChannelType(){
		return mTcpChannelType;
	}
	
	public long getLoginTimeOut() {
		return mLoginTimeOut ;
	}

	public void setLoginTimeOut(long mLoginTimeOut) {
		if (mLoginTimeOut >= 20000){
			this.mLoginTimeOut = mLoginTimeOut;
		}
	}

	public int getServerType() {
		return mServerType;
	}

	@Deprecated
	public void setServerType( int mServerType){
		this.mServerType = mServerType;
	}

	public void setAppKey(String appKey){
		this.mAppKey = appKey;
	}

	public String getAppKey(){
		return mAppKey;
	}
}
