package com.alibaba.tcms.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSErrorInfo;
import com.alibaba.tcms.action.param.CallTcmsParam;

import android.net.TrafficStats;
import android.os.Process;

import com.alibaba.tcms.PushActionConstants;

/**
 * 返回本应用的流量（str1 为 getSendBytes、getRecBytes 或 getTotalBytes）
 */
public class TrafficStaAction implements Action<CallTcmsParam> {

    @Override
    public void process(CallTcmsParam param, ResultReceiver resultReceiver) {
        int uid = Process.myUid();
        long bytes;
        if (PushActionConstants.GET_SEND_BYTES.equals(param.str1)) {
            bytes = TrafficStats.getUidTxBytes(uid);
        } else if (PushActionConstants.GET_REC_BYTES.equals(param.str1)) {
            bytes = TrafficStats.getUidRxBytes(uid);
        } else {
            bytes = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
        }
        TCMResult<Long> result = new TCMResult<Long>();
        result.setCode(0);
        result.setData(bytes);
        send(resultReceiver, result);
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public CallTcmsParam parser(String params) {
        return CallTcmsParam.parse(params);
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
