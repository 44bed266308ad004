/*
 * Login callback that, on success, opens a chat with the stored target and then resets business
 * state with true; on error it only resets the state with false.
 */
package com.taobao.htao.android.bundle.wangxin;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class WxChattingCall implements IWxCallback {
	private static final String TAG = "WxChattingCall";

	public String targetId;

	public WxChattingCall(String targetId) {
		this.targetId = targetId;
	}

	@Override
	public void onSuccess(Object... objects) {
		WangXinUtil wangXinUtil = WangXinUtil.getSingleton();
		wangXinUtil.startChattingActivity(targetId);
		// 重置业务状态
        wangXinUtil.refreshWxEvent(true);
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int code, String message) {
		WangXinUtil.getSingleton().refreshWxEvent(false);
	}
}
