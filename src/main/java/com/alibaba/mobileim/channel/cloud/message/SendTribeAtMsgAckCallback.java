/*
 * Checks an ImRspTribe reply and forwards it to the wrapped callback, passing the whole result
 * array on retcode 0. A reply of any other type gives onError(0, ""). Errors and progress pass
 * straight through, and a null wrapped callback is skipped.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;

public class SendTribeAtMsgAckCallback implements IWxCallback {

	private IWxCallback callback;

	public SendTribeAtMsgAckCallback(IWxCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result[0] != null && result[0] instanceof ImRspTribe) {
			// A nonzero retcode is passed on to the callback's onError.
			if (((ImRspTribe) result[0]).getRetcode() == 0) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			} else {
				if (callback != null) {
					// The info text is empty, so only the retcode tells the cause.
					callback.onError(((ImRspTribe) result[0]).getRetcode(), "");
				}
			}
		}
		else {
			if (callback != null) {
				callback.onError(0, "");
			}
		}
	}

	@Override
	public void onError(int code, String info) {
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
