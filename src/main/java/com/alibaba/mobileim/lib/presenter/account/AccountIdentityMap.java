/*
 * Process-wide singleton holding the last identity recorded for each account string; a later put
 * for the same account replaces the earlier one.
 */
package com.alibaba.mobileim.lib.presenter.account;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录帐号（长id）到其身份（IWxContact.IDENTITY_*）的映射，在取到自己的资料后记下
 */
public class AccountIdentityMap {

	private static final AccountIdentityMap INSTANCE = new AccountIdentityMap();

	/**
	 * A concurrent map, so put and get need no extra locking across threads.
	 */
	private final ConcurrentHashMap<String, Integer> mIdentities = new ConcurrentHashMap<String, Integer>();

	private AccountIdentityMap() {
	}

	public static AccountIdentityMap getInstance() {
		return INSTANCE;
	}

	public void put(String account, int identity) {
		// A null account is ignored, because the map rejects null keys.
		if (account != null) {
			mIdentities.put(account, identity);
		}
	}

	/**
	 * @return 记下的身份；还没有取到资料时为0
	 */
	public int get(String account) {
		Integer identity = account == null ? null : mIdentities.get(account);
		return identity == null ? 0 : identity;
	}
}
