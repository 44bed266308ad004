/*
 * Answers a client-id request through a ResultReceiver, with the result string under "data". An
 * empty appKey sends code -1 with a TCMResult of code 2 and the parameter-error message; otherwise
 * the result comes from TCMPushIO.getClientId and is sent with code 0. Parameters are parsed by
 * CallTcmsParam.parse.
 */
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.action.param.CallTcmsParam;

public class ClientIdAction implements Action<CallTcmsParam> {
	private static final String TAG = "ClientIdAction";

	@Override
	public void process(CallTcmsParam param, ResultReceiver resultReceiver) {
		WxLog.d(TAG, "process():"+param.appKey);
		if(TextUtils.isEmpty(param.appKey)) {
			final Bundle data = new Bundle();
			TCMResult<String> reslt = new TCMResult<String>(2, TCMSErrorInfo.MSG_PARAM_ERROR);
			data.putString("data", reslt.toString());
			resultReceiver.send(-1, data);
		} else {
			// The second argument is null, and the receiver code is 0 whatever the returned
			// TCMResult holds.
			TCMResult<String> reslt = TCMPushIO.getInstance().getClientId(param.appKey,null);
			final Bundle data = new Bundle();
			data.putString("data", reslt.toString());
			resultReceiver.send(0, data);
		}
	}

	@Override
	public void setContext(Context mContext) {
	}

	@Override
	public CallTcmsParam parser(String params) {
		return CallTcmsParam.parse(params);
	}

    @Override
    public boolean checkLogin() {
        return true;
    }


}
