/*
 * Login state as the SDK reports it, converted from the channel layer's login state by valueOf.
 */
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.channel.constant.WXType;

/**
 * 登录状态
 */
public enum YWLoginState {
	idle, logining, success, fail, disconnect;

	/** 由通道层的登录状态得到 */
	public static YWLoginState valueOf(WXType.WXLoginState state) {
		// A null channel state counts as idle.
		if (state == null) {
			return idle;
		}
		switch (state) {
		case logining:
			return logining;
		case success:
			return success;
		case fail:
			return fail;
		case disconnect:
			return disconnect;
		// Any channel state not listed above also maps to idle.
		default:
			return idle;
		}
	}
}
