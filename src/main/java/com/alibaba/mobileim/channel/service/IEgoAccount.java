/*
 * Describes one account session: online state with the state before the last change, login state
 * and success, account and id, login and web tokens, cloud token fields with their times and
 * expiry, a sign key and value pair, the auth URL, server time and the display nick. InetIOImpl
 * hands these objects to InetIO, and its login path requires the WXContextDefault implementation.
 */
package com.alibaba.mobileim.channel.service;

public interface IEgoAccount {
	
	public byte getLastOnlineState();
	
	public byte getOnlineState();
	
	public void setOnlineState(byte type);
	
	public int getLoginState();
	
	public boolean isLoginSuccess();
	/**
	 * 获取帐号
	 * @return
	 */
	public String getAccount();

	/**
	 * 获取用户账号id
	 * @return
	 */
	public String getId();
	
	/**
	 * 获取登录成功之后服务器返回的token
	 * @return
	 */
	public String getLoginToken();
	
	
	public String getWebToken();
	
	/**
	 * 获取webToken
	 * @return
	 */
	public String getWebTokenNew();

	
	public String getCloudUniqKey();
	
	public void setCloudUniqKey(String cloudUniqKey);
	
	public String getCloudToken();
	
	public void setCloudToken(String cloudToken);
	
	public long getCloudGetQStatBTime();
	
	public void setCloudGetQStatBTime(long cloudGetQStatBTime);
	
	public boolean isCloudOpened();
	
	public void setCloudIsOpened(boolean isCloundOpened);
	
	public long getCloudExpire();
	
	public void setCloudExpire(long cloudExpire);

	public long getCloudTokenTime();
	
	public void setCloudTokenTime(long cloudTokenTime);
	
	public void updateTokenAfterBindPhone(String token);
	
	public void restoreTokenFromDB(String loginToken);
	
	public String getSignValue();

	public String getSignKey();
	
	/**
	 * Sets both halves of the sign pair together; they are read back separately through getSignKey
	 * and getSignValue.
	 */
	void setSignWebToken(String signKey, String signValue);
	
	void setId(String id);
	
	public void setWebTokenNew(String webTokenNew) ;

	public String getAuthUrl();
	
	public long getServerTime();
	
	public void setServerTime(long serverTime);
	
	String getDisplayNick();
}
