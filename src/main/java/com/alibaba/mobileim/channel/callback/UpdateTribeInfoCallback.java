/*
 * Wraps a tribe-info callback and turns the raw ImRspTribe reply into a success or an error for
 * the wrapped callback; a null wrapped callback silently drops every outcome.
 */
package com.alibaba.mobileim.channel.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class UpdateTribeInfoCallback implements IWxCallback {
	private IWxCallback callback;

	public UpdateTribeInfoCallback(IWxCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		// A null result or one with more than one element forwards nothing at all.
		if (result != null && result.length == 1) {
			if (result[0] instanceof ImRspTribe) {
				ImRspTribe rsp = (ImRspTribe) result[0];
				if (rsp.getRetcode() == 0) {
					if (callback != null) {
						callback.onSuccess(rsp);
					}
				} else {
					if (callback != null) {
						callback.onError(rsp.getRetcode(), rsp.getRspData());
					}
				}
			}else{
				// Any other object type is reported as code -1 with a localized parse-error text.
				if (callback != null) {
					callback.onError(-1, SysUtil.getApplication().getString(R.string.wxsdk_tribe_parse_error));
				}
			}
		}
	}

	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	/**
	 * Progress is not forwarded.
	 */
	@Override
	public void onProgress(int progress) {
	}

}
