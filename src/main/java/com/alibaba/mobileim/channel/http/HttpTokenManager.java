/*
 * Holds HTTP tokens in one map keyed by account id and a kind label, with every access guarded by
 * the instance lock. Each setter wraps the value in a Token with an absolute expiry time. Each
 * getter returns null once that time has passed, and the stale entry stays in the map until it is
 * overwritten.
 */
package com.alibaba.mobileim.channel.http;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * 按账号保存 http 请求用的 token：wx_web_token、签名用的 uniqkey/token、玩兔上传和转码 token。
 * 过期的 token 读出为 null，调用方会重新申请
 */
public class HttpTokenManager {

	private static final HttpTokenManager sInstance = new HttpTokenManager();

	private static class Token {
		String key;
		String value;
		long expireAt;

		Token(String key, String value, int expireSeconds) {
			this.key = key;
			this.value = value;
			// An expire of 0 or less means the token never expires. Otherwise, seconds become an
			// absolute time: expire 3600 stored at t ms expires at t + 3600000. The 1000L keeps
			// the multiplication in long.
			this.expireAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000L : Long.MAX_VALUE;
		}

		boolean valid() {
			return System.currentTimeMillis() < expireAt;
		}
	}

	private final Map<String, Token> mTokens = new HashMap<String, Token>();

	public static HttpTokenManager getInstance() {
		return sInstance;
	}

	private static String key(EgoAccount account, String kind) {
		// A null account maps to an empty id, so all calls without an account share one slot per
		// kind, for example "#web".
		return (account == null ? "" : account.getID()) + "#" + kind;
	}

	private synchronized Token get(EgoAccount account, String kind) {
		Token t = mTokens.get(key(account, kind));
		return t != null && t.valid() ? t : null;
	}

	private synchronized void put(EgoAccount account, String kind, Token token) {
		mTokens.put(key(account, kind), token);
	}

	public String getWxWebToken(EgoAccount account) {
		Token t = get(account, "web");
		return t == null ? null : t.value;
	}

	public void setWxWebToken(EgoAccount account, String token, int expire) {
		put(account, "web", new Token(null, token, expire));
	}

	/** @return {uniqkey, token}，没有时为 null */
	public String[] getSignKeyAndToken(EgoAccount account) {
		Token t = get(account, "sign");
		// Each call builds a new two-element array from the stored key and value.
		return t == null ? null : new String[] { t.key, t.value };
	}

	public void setSignKeyAndToken(EgoAccount account, String signKey, String token, int expire) {
		put(account, "sign", new Token(signKey, token, expire));
	}

	public String getWanTuWebToken(EgoAccount account) {
		Token t = get(account, "wantu");
		return t == null ? null : t.value;
	}

	public void setWuanTuWebToken(EgoAccount account, String token) {
		// An empty token is ignored and leaves any earlier one in place; WanTu and transcode
		// tokens are stored with no expiry.
		if (!TextUtils.isEmpty(token)) {
			put(account, "wantu", new Token(null, token, 0));
		}
	}

	public String getWanTuTranscodeToken(EgoAccount account) {
		Token t = get(account, "transcode");
		return t == null ? null : t.value;
	}

	public void setWanTuTranscodeToken(EgoAccount account, String token) {
		if (!TextUtils.isEmpty(token)) {
			put(account, "transcode", new Token(null, token, 0));
		}
	}
}
