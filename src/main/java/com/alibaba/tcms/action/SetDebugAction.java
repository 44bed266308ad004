/*
 * Turns tcms debugging on or off: the parameter text is parsed as an int, given to both SysUtil
 * and TCMPushIO, and then a true result goes back to the caller.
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
 * 设置tcms的调试开关，参数为 0 或 1
 */
public class SetDebugAction implements Action<String> {

    @Override
    public void process(String param, ResultReceiver resultReceiver) {
        int debug;
        try {
            // Null, empty or non-numeric text such as "on" or " 1" throws here, and the caller
            // gets code 2 with the parameter error message instead; any number that parses, not
            // only 0 or 1, is passed on.
            debug = Integer.parseInt(param);
        } catch (Exception e) {
            send(resultReceiver, new TCMResult<Boolean>(2, TCMSErrorInfo.MSG_PARAM_ERROR));
            return;
        }
        SysUtil.setDebug(debug);
        // Both switches get the same value, and both are set before the reply is sent.
        TCMPushIO.setDebug(debug);
        TCMResult<Boolean> result = new TCMResult<Boolean>();
        result.setCode(0);
        result.setData(true);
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
        resultReceiver.send(result.isSuccess() ? 0 : -1, data);
    }
}
