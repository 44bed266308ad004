/*
 * Reuses the parent's link parsing unchanged and only swaps the URL pattern, so handle accepts the
 * same h5 chat path on this host.
 */
package com.alibaba.mobileim;

import java.util.regex.Pattern;

/**
 * 天猫的旺旺聊天页面链接，格式与淘宝的相同（#!dialog-base64(nick)-...），只是域名为 tmall.com
 */
public class TmallWwChatOverrideHandler extends TbWwChatOverrideHandler {

	private static final Pattern PATTERN = Pattern.compile("^https?://h5\\.(m|wapa|waptest)\\.tmall\\.com/ww/index\\.htm");

	@Override
	protected Pattern getPattern() {
		return PATTERN;
	}
}
