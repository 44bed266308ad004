/*
 * Checks a single ImRspTribe reply and forwards it to cb. Retcode 0 goes to onSuccess with the
 * reply, and a nonzero retcode goes to onError with that code and the reply's data. Any other
 * object gives onError(-1) with a localized parse-error text.
 */
package com.alibaba.mobileim.channel.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class GetMyTribeInfoCallback implements IWxCallback {
	private IWxCallback cb;
	public GetMyTribeInfoCallback(IWxCallback cb) {
		this.cb = cb;
	}
	@Override
	public void onSuccess(Object... result) {
		// Anything but exactly one result is dropped without calling cb.
		if(result == null || result.length != 1){
			return;
		}
		if(result[0] instanceof ImRspTribe){
			ImRspTribe rsp = (ImRspTribe) result[0];
			if(rsp.getRetcode() == 0){
				if(cb != null) cb.onSuccess(rsp);
			}else{
				if(cb != null) cb.onError(rsp.getRetcode(), rsp.getRspData());
			}
			
		}else{
			if(cb != null) cb.onError(-1, SysUtil.getApplication().getString(R.string.wxsdk_tribe_parse_error));
		}
	}

	@Override
	public void onError(int code, String info) {
		if(cb != null) cb.onError(code, info);
	}

	@Override
	public void onProgress(int progress) {
		//no implement
	}

}
