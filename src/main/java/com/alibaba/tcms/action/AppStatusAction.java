/*
 * Turns message push on or off for the client id of an app key. process checks the key, fetches
 * the client id from TCMPushIO, then calls enableMsgPush. The outcome is reported as a TCMResult
 * in JSON through the receiver, and a failure at any step ends the flow with that failure reported
 * instead.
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

/**
 * 打开或关闭 clientId 的消息推送（bool1）
 */
public class AppStatusAction implements Action<CallTcmsParam> {

    /**
     * The context is not used.
     */
    public AppStatusAction(Context context) {
    }

    @Override
    public void process(CallTcmsParam param, ResultReceiver resultReceiver) {
        // 先取 appKey 对应的 clientId，再执行操作；结果为 Boolean
        if (TextUtils.isEmpty(param.appKey)) {
            // An empty appKey sends code 2 with the param error message.
            send(resultReceiver, new TCMResult<Boolean>(2, TCMSErrorInfo.MSG_PARAM_ERROR));
            return;
        }
        TCMResult<String> cid = TCMPushIO.getInstance().getClientId(param.appKey, null);
        if (!cid.isSuccess()) {
            // The code and message of the failed lookup are passed on unchanged.
            send(resultReceiver, new TCMResult<Boolean>(cid.getCode(), cid.getMsg()));
            return;
        }
        // A null bool1 counts as false, so push is turned off.
        int code = TCMPushIO.getInstance().enableMsgPush(cid.getData(), param.bool1 != null && param.bool1);
        TCMResult<Boolean> result = new TCMResult<Boolean>();
        result.setCode(code);
        // data is true only when the returned code is 0.
        result.setData(code == 0);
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
        return true;
    }

    static void send(ResultReceiver resultReceiver, TCMResult<?> result) {
        Bundle data = new Bundle();
        data.putString("data", result.toString());
        // The receiver gets result code 0 on success and -1 otherwise, with the JSON text under
        // the key data, e.g. {"code":0,"data":true}.
        resultReceiver.send(result.isSuccess() ? 0 : -1, data);
    }
}
