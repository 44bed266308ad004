/*
 * Checks an ImRspTribe reply and forwards it to the wrapped callback. Retcode 0 passes the whole
 * result array to onSuccess, and a nonzero retcode goes to onError with that code and a fixed
 * message. Any other object gives onError(0) with a format message.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.util.WxLog;

public class ModifyTribeUserNickCallback implements IWxCallback {

	private static final String Tag = "ModifyTribeUserNickCallback";
	private IWxCallback callback;

	public ModifyTribeUserNickCallback(IWxCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		// result must have at least one element, since result[0] is read before any length check.
		if (result[0] != null && result[0] instanceof ImRspTribe) {
			if (((ImRspTribe) result[0]).getRetcode() == 0) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			else {
				if (callback != null) {
					if (IMChannel.DEBUG)
						WxLog.d(
								Tag,
								"onSuccess()中返回码不是0!!! retcode:"
										+ ((ImRspTribe) result[0]).getRetcode());
					callback.onError(((ImRspTribe) result[0]).getRetcode(),
									"onSuccess()中返回码不是0!!!");
				}
			}
		}
		else {
			if (callback != null) {
				if (IMChannel.DEBUG)
					WxLog.d(Tag, "返回信息格式不正确!!!");
				callback.onError(0, "返回信息格式不正确!!!");
			}
		}
	}

	@Override
	public void onError(int code, String info) {
		// Errors are logged only when IMChannel.DEBUG is set, then passed through unchanged.
		if (IMChannel.DEBUG)
			WxLog.d(Tag, "code: " + code + " info:" + info);
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (callback != null) {
			callback.onProgress(progress);
		}
	}
}
