/*
 * Implements IIMConfig on top of IMPrefsTools: common items use the key as given, and per-account
 * items use the account id followed by the key.
 */
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.wxlib.util.IMPrefsTools;

/**
 * 账号的本地配置，存在 IMPrefsTools 里；按账号区分的项以账号 id 作键的前缀
 */
public class InternalConfig implements IIMConfig {

	private final EgoAccount mAccount;
	private Context mContext;

	public InternalConfig(EgoAccount account) {
		mAccount = account;
	}

	/**
	 * Must run before any call that passes a null context, since such a call falls back to this
	 * stored application context.
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	private String accountKey(String key) {
		// Joins id and key with no separator; for example, id u1 and key k give u1k.
		return mAccount.getID() + key;
	}

	@Override
	public int getCommonIntPrefs(Context context, String key) {
		return IMPrefsTools.getIntPrefs(context != null ? context : mContext, key);
	}

	@Override
	public void setLongPrefs(Context context, String key, long value) {
		IMPrefsTools.setLongPrefs(context != null ? context : mContext, accountKey(key), value);
	}
}
