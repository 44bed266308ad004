/*
 * Lets a web page ask the message service about an emoticon package, or install one from a URL,
 * and reports the outcome as a status event. execute checks the params and calls queryExpression.
 * queryExpression queries the service once and fires the resulting status right away. A listener
 * passed to the service may later fire status "4" for the same event name when a download
 * finishes.
 */
package com.taobao.tao.msgcenter.JSApi;

import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.taobao.android.service.Services;
import com.taobao.tao.msgcenter.aidl.DownloadPackageListener;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;

import java.util.HashMap;

/**
 * 获取表情包和版本详情
 * 
 */
public class AMPEmoticonManageJsBridge extends WVApiPlugin {
	static String TAG = AMPEmoticonManageJsBridge.class.getSimpleName();
	/**
	 * Kept so the listener can fire events after execute has returned.
	 */
	private WVCallBackContext wvCallBackContext;

	@Override
	public boolean execute(String action, String params,
			WVCallBackContext callback) {
		this.wvCallBackContext = callback;
		if ("queryPackStatus".equals(action) || "installPack".equals(action)) {
			HashMap<String, Object> map = JSON.parseObject(params,
					HashMap.class);
			Object cid = map.get("cid");
			Object url = map.get("url");
			String downloadUrl = null;
			// Without a cid, neither action runs and execute reports the call as unhandled.
			if (cid == null) {
				return false;
			}
			// The URL is passed only for installPack; queryPackStatus always sends null.
			if ("installPack".equals(action) && url != null) {
				downloadUrl = (String) url;
			}
			queryExpression((String) cid, downloadUrl);
			return true;
		}
		return false;
	}

	private void queryExpression(String cid, String url) {
		// Stays 1 when the service is unavailable or the call throws RemoteException.
		int status = 1;
		try {
			IMessageBoxService expressionService = Services.get(mContext,
					IMessageBoxService.class);
			if (expressionService != null) {
				// The returned value minus 100 becomes the status; for example, 103 is reported as
				// 3.
				status = expressionService.queryPackage(cid, url,
						new DownloadPackageListener() {

							@Override
							public void onFinished(String cid)
									throws RemoteException {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("cid", cid);
								map.put("status", "4");
								wvCallBackContext.fireEvent(
										"AMPEmoticonManageJsBridge.installPack.status",
										JSON.toJSONString(map));
							}

							@Override
							public IBinder asBinder() {
								return null;
							}

							// Progress updates are ignored, so only completion reaches the page.
							@Override
							public void onRecive(String cid, int progress)
									throws RemoteException {
							}
						}) - 100;// service 返回的status比实际的大100
			}
		} catch (RemoteException e) {
		}

		/* 通知前端 */
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cid", cid);
		map.put("status", "" + status);
		wvCallBackContext.fireEvent(
				"AMPEmoticonManageJsBridge.installPack.status",
				JSON.toJSONString(map));
	}
}
