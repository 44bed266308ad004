/*
 * Public mutable fields with no behaviour hold one login result; strings, cookies and the map
 * start null and both timestamps start at zero.
 */
package com.taobao.login4android.biz;

import java.util.Map;

/**
 * 自动登录数据模型
 */
public class LoginDataModel {

	public String sid = null;
	public String userId = null;
	public String[] cookies = null;
	public String autoLoginToken = null;
	public String ssoToken = null;
	public String nick = null;
	public String ecode = null;
    public long expires = 0;
    public long logintime = 0;
    public String headPicLink;
    public Map<String, Object> extendAttribute;
}
