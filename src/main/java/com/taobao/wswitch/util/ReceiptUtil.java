/*
 * Opens the preferences file for receipts, one per app key.
 */
package com.taobao.wswitch.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置回执的持久化（每个 appKey 一个 SharedPreferences）
 */
public class ReceiptUtil {
	private static volatile SharedPreferences sPreferences;

	public static synchronized void init(Context context, String appKey) {
		// A null context or an empty app key keeps any earlier preferences. Example: app key k1
		// opens wswitch_receipt_k1.
		if (context != null && !StringUtils.isEmpty(appKey)) {
			sPreferences = context.getSharedPreferences("wswitch_receipt_" + appKey, Context.MODE_PRIVATE);
		}
	}
}
