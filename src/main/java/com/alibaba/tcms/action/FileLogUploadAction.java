/*
 * Uploads the log files under SysUtil.getLogPath and reports the outcome to the receiver. The
 * TCMResult is sent from the upload callback, not from process itself, so its timing and thread
 * follow LogUpload. Success sends code 0 with data true.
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

import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 上传tcms进程的日志文件
 */
public class FileLogUploadAction implements Action<String> {

    @Override
    public void process(String param, ResultReceiver resultReceiver) {
        final ResultReceiver receiver = resultReceiver;
        // The param string is not used; the upload always covers the log path.
        LogUpload.WxLogUploadIMLog(SysUtil.getLogPath(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                TCMResult<Boolean> ret = new TCMResult<Boolean>();
                ret.setCode(0);
                ret.setData(true);
                send(receiver, ret);
            }

            @Override
            public void onError(int code, String info) {
                // An error code of 0 is mapped to -1 so that the result cannot read as success,
                // e.g. onError(0, msg) sends -1 with that msg.
                send(receiver, new TCMResult<Boolean>(code == 0 ? -1 : code, info));
            }

            @Override
            public void onProgress(int progress) {
            }
        });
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
        // false, so this command runs without the network and login check.
        return false;
    }

    static void send(ResultReceiver resultReceiver, TCMResult<?> result) {
        Bundle data = new Bundle();
        data.putString("data", result.toString());
        resultReceiver.send(result.isSuccess() ? 0 : -1, data);
    }
}
