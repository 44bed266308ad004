/*
 * Login callback that, on success, stores the flag given at construction or through setLogResult
 * in WangXinUtil, then runs its pending event; errors are only logged.
 */
package com.taobao.htao.android.bundle.wangxin;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.taffy.core.util.TLog;

public class WxLoginResultCall implements IWxCallback {

	private static final String TAG = "WxLoginResultCall";

	public boolean logResult = false;

	public WxLoginResultCall(boolean logResult) {
		this.logResult = logResult;
	}

	public void setLogResult(boolean logResult) {
		this.logResult = logResult;
	}

	@Override
	public void onSuccess(Object... objects) {
		TLog.i(TAG, "onSuccess login success");
		WangXinUtil.getSingleton().setLoginResult(logResult);
		WangXinUtil.getSingleton().doWxEvent();
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int code, String message) {
		// Unlike the other callbacks, refreshWxEvent is not called here.
		TLog.i(TAG, "onError login error " + message);

	}

}
