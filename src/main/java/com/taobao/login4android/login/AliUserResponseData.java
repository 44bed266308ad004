/*
 * Plain holder for the values a login response returns: tokens, user identity, session id, avatar
 * link, cookies, login and expiry times, plus an open map of extra attributes.
 */
package com.taobao.login4android.login;

import java.util.Map;

/**
 * 登录返回结果的response数据结构
 */
public class AliUserResponseData {
	// 登录成功返回的信息
	public String ssoToken;
	public String userId;
	public String nick;
	public long havanaId;
	public String ecode;
	public String autoLoginToken;
	public String sid;
	public long havanaSsoTokenExpiredTime;
	public String havanaSsoToken;
	public String headPicLink;
	public long loginTime;
	public String[] cookies;
	public long expires;

	public Map<String, Object> extendAttribute;

}
