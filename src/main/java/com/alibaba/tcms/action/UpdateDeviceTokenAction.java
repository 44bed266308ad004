/*
 * Passes one device token to TCMPushIO.updateDeviceToken and reports the result under "data". An
 * empty appKey sends code -1 with a parameter-error TCMResult of code 2; otherwise the receiver
 * code is the code of the returned TCMResult. setContext does nothing and checkLogin returns true.
 */
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.DeviceToken;
import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.action.param.CallTcmsParam;

import java.util.ArrayList;
import java.util.List;

public class UpdateDeviceTokenAction implements Action<CallTcmsParam> {


	@Override
	public void setContext(Context context) {
	}

	@Override
	public CallTcmsParam parser(String params) {
		return CallTcmsParam.parse(params);
	}

	@Override
	public void process(CallTcmsParam param, ResultReceiver resultReceiver) {
		if(TextUtils.isEmpty(param.appKey)) {
			final Bundle data = new Bundle();
			TCMResult<String> reslt = new TCMResult<String>(2, TCMSErrorInfo.MSG_PARAM_ERROR);
			data.putString("data", reslt.toString());
			resultReceiver.send(-1, data);
		} else {
			// A one-element list; the element is null when the JSON had no tokensKey object.
			List<DeviceToken> tmp = new ArrayList<DeviceToken>(1);
			tmp.add(param.token);
			// The first argument is str1, not appKey, which is only checked for emptiness.
			TCMResult<String> reslt = TCMPushIO.getInstance().updateDeviceToken(param.str1,tmp);
			final Bundle data = new Bundle();
			data.putString("data", reslt.toString());
			resultReceiver.send(reslt.getCode(), data);
		}
	}

    @Override
    public boolean checkLogin() {
        return true;
    }


}
