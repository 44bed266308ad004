/*
 * Login callback that opens the conversation list on success and resets business state with true;
 * on error it resets with false and falls back to a web page via the router.
 */
package com.taobao.htao.android.bundle.wangxin;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.taffy.core.util.TLog;
import com.taobao.htao.android.common.router.RouterAdapter;

public class WxConversationCall implements IWxCallback {

	private static final String TAG = "WxConversationCall";

	@Override
	public void onSuccess(Object... objects) {
		TLog.i(TAG, "onSuccess login success");
		WangXinUtil wangXinUtil = WangXinUtil.getSingleton();
		wangXinUtil.startConversationActivity();
		// 重置业务状态
		wangXinUtil.refreshWxEvent(true);
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int code, String message) {
		TLog.e(TAG,"onError login error "+message);
		WangXinUtil.getSingleton().refreshWxEvent(false);
        // Web fallback shown when the native list cannot be opened.
        RouterAdapter.forward("http://h5.m.taobao.com/ww/index.htm?#!lateConts");
	}
}
