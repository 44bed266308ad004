/*
 * Subclasses implement success and parseResult; the IWxCallback methods here decide, from the
 * first result element, whether success runs or the wrapped callback gets an error.
 */
package com.alibaba.mobileim.callback;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

/**
 * 设置查询的回调：服务器返回的数据交给子类的success解析，出错和进度转给包装的回调（可为null）
 */
public abstract class QuerySettingCallback implements IWxCallback {
	protected IWxCallback callback;

	public QuerySettingCallback(IWxCallback callback) {
		this.callback = callback;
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

	@Override
	public void onSuccess(Object... result) {
		// success runs only when the first result is a CascRspSiteApp with non-empty response
		// data; an empty array, an element of another type or empty data all fall to the else
		// branch.
		if (result != null && result.length > 0 && result[0] instanceof CascRspSiteApp
				&& !TextUtils.isEmpty(((CascRspSiteApp) result[0]).getRspData())) {
			success(((CascRspSiteApp) result[0]).getRspData());
		} else if (callback != null) {
			// Any such failure becomes onError with code 0 and an empty message; with no wrapped
			// callback it is dropped without notice.
			callback.onError(0, "");
		}
	}

	/** 收到服务器返回的设置数据 */
	public abstract void success(String result);

	/** 解析设置数据 */
	public abstract void parseResult(String result);
}
