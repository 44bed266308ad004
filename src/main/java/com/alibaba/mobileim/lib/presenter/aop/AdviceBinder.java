package com.alibaba.mobileim.lib.presenter.aop;

import java.util.HashMap;
import java.util.Map;

/**
 * Account advices, keyed by the account's short nick. Nothing in this app binds one.
 */
public class AdviceBinder {

	private static Map<String, IAccountAdvice> accountAdviceMap = new HashMap<String, IAccountAdvice>();

	/**
	 * Returns null when no advice was bound for this account.
	 */
	public static IAccountAdvice getAccountAdvice(String shortSnick) {
		return accountAdviceMap.get(shortSnick);
	}
}
