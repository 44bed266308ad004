/*
 * Opens a goods page by sending an ACTION_VIEW intent for a detail URL built from the item id,
 * limited to the caller's package when one is given. startView first checks that some activity
 * resolves the intent, then starts it. Only after a successful start does it record in sToAppTag
 * which package was targeted: the caller's package, or this app's own package when none was given.
 */
package com.alibaba.mobileim.ui.thridapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 从聊天界面跳到其他App(或本App)的商品页：用商品详情链接发VIEW intent，指定了调用方包名时交给该App打开。
 */
public class UITransGate {

	private static final String GOODS_URL = "http://detail.taobao.com/item.htm?id=";

	/** 最近一次打开商品页的App包名 */
	private static String sToAppTag = "";

	/**
	 * 打开商品详情页
	 * @return 有App处理时返回true
	 */
	public static boolean ToGoodsInfo(Context context, String callerPackage, String itemId) {
		return startView(context, callerPackage, GOODS_URL + itemId);
	}

	/**
	 * 在天猫客户端打开商品的SKU选择
	 * @return 有App处理时返回true
	 */
	public static boolean ToTmallSKU(Context context, String callerPackage, String itemId) {
		// Same URL as ToGoodsInfo with a sku flag appended after the id; the item id is appended
		// as is, without encoding.
		return startView(context, callerPackage, GOODS_URL + itemId + "&sku=true");
	}

	/**
	 * The context argument is not used. Returns the initial value until a start has succeeded.
	 */
	public static String getToAppTag(Context context) {
		return sToAppTag;
	}

	private static boolean startView(Context context, String callerPackage, String url) {
		if (context == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!TextUtils.isEmpty(callerPackage)) {
			intent.setPackage(callerPackage);
		}
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		sToAppTag = TextUtils.isEmpty(callerPackage) ? context.getPackageName() : callerPackage;
		return true;
	}
}
