/*
 * Kind of login credential, where each constant carries the channel-layer password type it is sent
 * as; getWXPwdType returns that type.
 */
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.constant.WXType;

/**
 * 登录凭证类型：yw为密码，havana_token为统一登录的token。
 */
public enum YWPwdType {
	yw(WXType.WXPwdType.password), havana_token(WXType.WXPwdType.token);

	private final WXType.WXPwdType wxPwdType;

	YWPwdType(WXType.WXPwdType wxPwdType) {
		this.wxPwdType = wxPwdType;
	}

	/** 通道层使用的凭证类型 */
	public WXType.WXPwdType getWXPwdType() {
		return wxPwdType;
	}
}
