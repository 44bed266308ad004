/*
 * Opens the settings dialog on the given activity, passing null to its show call.
 */
package com.taobao.tao.purchase.utils;

import android.app.Activity;

import com.taobao.tao.purchase.ui.dialog.SettingDialog;

/**
 * 下单页调试入口
 */
public class PurchaseWrapperUtils {

	/**
	 * 打开设置对话框（接口与模板设置）
	 */
	public static void showSettingDialog(Activity activity) {
		new SettingDialog(activity).show(null);
	}
}
