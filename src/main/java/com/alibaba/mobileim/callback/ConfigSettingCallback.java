/*
 * Wraps an IWxCallback and judges a CascRspSiteApp reply by the JSON in its response data. A code
 * of 0 runs the subclass's success() and then the wrapped onSuccess, and any other code goes to
 * onError with the reply's message. Errors and progress pass straight through.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigSettingCallback implements IWxCallback{
	protected IWxCallback callback;
	public ConfigSettingCallback(IWxCallback callback){
		this.callback = callback;
	}
	@Override
	public void onError(int code, String info) {
		if(callback != null){
			callback.onError(code, info);
		}
	}
	@Override
	public void onProgress(int progress) {
		if(callback != null){
			callback.onProgress(progress);
		}
	}
	@Override
	public void onSuccess(Object... result) {
		if (result != null && result[0] instanceof CascRspSiteApp) {
			CascRspSiteApp CascRspSiteApp = (CascRspSiteApp) result[0];
			try{
				JSONObject obj = new JSONObject(CascRspSiteApp.getRspData());
				// With no code key nothing is called at all, neither success() nor the wrapped
				// callback.
				if(!obj.has("code")){
					return;
				}
				int code = obj.getInt("code");
				String msg = obj.getString("message");
				if(code == 0){
					success();
					if(callback != null){
						callback.onSuccess();
					}
				}else{
					if(callback != null){
						callback.onError(code, msg);
					}
				}
			}catch(JSONException e){
				// Unparseable response data, or a missing message key, ends in onError(0, "").
				if(callback != null){
					callback.onError(0, "");
				}
			}
		} else {
			if(callback != null){
				callback.onError(0, "");
			}
		}
	}

	public abstract void success();
}
