/*
 * Turns a login error code into readable text by passing it to the channel layer's login-type
 * table.
 */
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.constant.WXConstant;

/**
 * 登录错误码的说明
 */
public class YWLoginCode {
	public static String getErrorDescription(int errCode) {
		return WXConstant.LOGONTYPE.getErrorDescription(errCode);
	}
}
