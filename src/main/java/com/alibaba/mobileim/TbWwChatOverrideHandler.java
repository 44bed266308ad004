/*
 * Pulls the chat partner's nick out of a chat-page link. The URL must start with the pattern from
 * getPattern, the part after its first #! must be dash-separated with dialog first, and the second
 * field is Base64 text decoded as UTF-8.
 */
package com.alibaba.mobileim;

import android.text.TextUtils;
import android.util.Base64;

import java.util.regex.Pattern;

/**
 * 淘宝旺旺聊天页面的链接：http://h5.m.taobao.com/ww/index.htm#!dialog-base64(nick)-itemId-...，
 * 取出要聊天的对方 nick；不是这种链接时返回 null
 */
public class TbWwChatOverrideHandler {

	private static final Pattern PATTERN = Pattern.compile("^https?://h5\\.(m|wapa|waptest)\\.taobao\\.com/ww/index\\.htm");

	protected Pattern getPattern() {
		return PATTERN;
	}

	public String handle(String url) {
		if (TextUtils.isEmpty(url) || !getPattern().matcher(url).lookingAt()) {
			return null;
		}
		String[] urlArr = url.split("#!");
		if (urlArr.length <= 1) {
			return null;
		}
		String[] params = urlArr[1].split("-");
		if (params.length < 2 || !"dialog".equals(params[0])) {
			return null;
		}
		try {
			String nick = new String(Base64.decode(params[1], Base64.DEFAULT), "UTF-8");
			// A nick that is blank after trimming counts as absent; otherwise the untrimmed text
			// is returned.
			return TextUtils.isEmpty(nick.trim()) ? null : nick;
		} catch (Exception e) {
			return null;
		}
	}
}
