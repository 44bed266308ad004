/*
 * Handles two actions from the web page. Any other action returns false, and so does any call
 * whose context is not an Activity. onResult with empty params answers HY_PARAM_ERR and leaves the
 * page open. Otherwise it returns the params as the "data" extra. close finishes the activity
 * without setting a result.
 */
package com.taobao.tao.purchase.ext;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

/**
 * 下单桥接组件的 js 桥（BuyBridgeComponent）：桥接页面把填写结果回传给下单页
 * （PurchaseCoreActivity 以 requestCode 2 收到 "data"，交给桥接组件）
 */
public class BuyBridge extends WVApiPlugin {

	private final static String ACTION_RESULT = "onResult";
	private final static String ACTION_CLOSE = "close";

	@Override
	public boolean execute(String action, String params, WVCallBackContext callbackContext) {
		if (!(mContext instanceof Activity)) {
			return false;
		}
		Activity activity = (Activity) mContext;
		if (ACTION_RESULT.equals(action)) {
			if (TextUtils.isEmpty(params)) {
				WVResult result = new WVResult();
				result.setResult("HY_PARAM_ERR");
				callbackContext.error(result);
				return true;
			}
			Intent data = new Intent();
			data.putExtra("data", params);
			// The result is set before finish so that it reaches the activity that started this
			// one.
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			callbackContext.success(new WVResult());
			return true;
		} else if (ACTION_CLOSE.equals(action)) {
			activity.finish();
			callbackContext.success(new WVResult());
			return true;
		}
		return false;
	}
}
