/*
 * Answers a request for this app's private channel number: code 0 and the number from SysUtil go,
 * as the result's text, in a Bundle to the caller's ResultReceiver.
 */
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.action.param.CallTcmsParam;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 返回本应用的私有频道号
 */
public class GetChannelNoAction implements Action<String> {

    @Override
    public void process(String param, ResultReceiver resultReceiver) {
        TCMResult<String> result = new TCMResult<String>();
        result.setCode(0);
        // Whatever SysUtil returns is sent as is; nothing checks it here, and the parameter is not
        // read.
        result.setData(SysUtil.getPrivateChannelNo());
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
        return false;
    }

    static void send(ResultReceiver resultReceiver, TCMResult<?> result) {
        Bundle data = new Bundle();
        data.putString("data", result.toString());
        // The receiver gets result code 0 when isSuccess holds and -1 otherwise, with the result's
        // toString under the key "data".
        resultReceiver.send(result.isSuccess() ? 0 : -1, data);
    }
}
