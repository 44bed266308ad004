package com.alibaba.tcms.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.action.param.CallTcmsParam;

/**
 * 注销 appKey（参数即 appKey）的 clientId
 */
public class UnRegClientIdAction implements Action<String> {

    @Override
    public void process(String param, ResultReceiver resultReceiver) {
        if (TextUtils.isEmpty(param)) {
            send(resultReceiver, new TCMResult<Boolean>(2, TCMSErrorInfo.MSG_PARAM_ERROR));
            return;
        }
        TCMResult<String> cid = TCMPushIO.getInstance().getClientId(param, null);
        if (!cid.isSuccess()) {
            send(resultReceiver, new TCMResult<Boolean>(cid.getCode(), cid.getMsg()));
            return;
        }
        int code = TCMPushIO.getInstance().unregClientId(cid.getData());
        TCMResult<Boolean> result = new TCMResult<Boolean>();
        result.setCode(code);
        result.setData(code == 0);
        send(resultReceiver, result);
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public String parser(String params) {
        return params;
    }

    @Override
    public boolean checkLogin() {
        return true;
    }

    static void send(ResultReceiver resultReceiver, TCMResult<?> result) {
        Bundle data = new Bundle();
        data.putString("data", result.toString());
        resultReceiver.send(result.isSuccess() ? 0 : -1, data);
    }
}
