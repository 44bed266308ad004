/*
 * Builds a short toast from an operation name and an error text, and shows nothing when both are
 * empty.
 */
package com.alibaba.mobileim.tribeinfo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.htao.android.R;

public class ErrorToast {
	private static String appendComma(String str) {
		if (!TextUtils.isEmpty(str))
			return str + ", ";
		else
			return str;
	}
	/**
	 * For opName "Join" and errInfo "full", the text is "Join" plus the tribe_operation_fail
	 * string, then ", full"; with only errInfo there is no leading comma, because appendComma
	 * leaves an empty prefix unchanged.
	 */
	public static void show(Context context, String opName, String errInfo) {
		String infoPrefix = "";
		if (!TextUtils.isEmpty(opName)) {
			infoPrefix = opName
					+ context.getString(R.string.tribe_operation_fail);
		}
		if (!TextUtils.isEmpty(errInfo)) {
			infoPrefix = appendComma(infoPrefix) + errInfo;
		}
		if (!TextUtils.isEmpty(infoPrefix))
			Toast.makeText(context, infoPrefix, Toast.LENGTH_SHORT).show();
	}
}
