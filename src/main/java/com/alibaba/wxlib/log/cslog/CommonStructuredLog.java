/*
 * Formats a structured log entry into one comma-separated line and writes it through WxLog at the
 * requested level. Separately, it sends a monitored IM log upload request for a user nick. log()
 * checks the module and key, appends optional fields only when they are set, then dispatches by
 * level. uploadLog() builds an argument map from app build info and the nick and hands it to
 * LogUpload.wxLogUploadIMLog with a callback that ignores every outcome.
 */
package com.alibaba.wxlib.log.cslog;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.IWxCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 结构化日志工具类
 */

 public class CommonStructuredLog{

    public static void log(CommonStructuredLogInfo info){
        // Module and key become the WxLog tag pair, so a null info or an empty module or key
        // throws instead of logging.
        if (info == null || TextUtils.isEmpty(info.module) || TextUtils.isEmpty(info.key)){
            throw new IllegalArgumentException();
        }
        StringBuilder logbBuilder = new StringBuilder();
        // Only step values 1, 2 and 3 are written; any other step value is left out of the line.
        if (info.step == 1
                || info.step == 2
                || info.step == 3){

            logbBuilder.append("step:").append(info.step).append(",");
        }
        logbBuilder.append("code:").append(info.code).append(",");
        if (!TextUtils.isEmpty(info.errorMsg)){
            logbBuilder.append("errorMsg:").append(info.errorMsg).append(",");
        }
        if (!TextUtils.isEmpty(info.arg)){
            logbBuilder.append("arg:").append(info.arg).append(",");
        }

        // Content is always last and has no trailing comma, e.g. step 2, code 0 and no errorMsg or
        // arg give "step:2,code:0,content:...".
        logbBuilder.append("content:").append(info.content);
        // A level outside 3 to 6 matches no case, so the line is built but nothing is written.
        int level = info.level;
        // 3: debug, 4: info, 5: warn, 6: error
        switch (level){
            case 3:
                WxLog.d(info.module,info.key,logbBuilder.toString());
                break;
            case 4:
                WxLog.i(info.module,info.key,logbBuilder.toString());
                break;
            case 5:
                WxLog.w(info.module,info.key,logbBuilder.toString());
                break;
            case 6:
                WxLog.e(info.module,info.key,logbBuilder.toString());
                break;
        }

    }
    public static void uploadLog(String nick){
        Map<String,String> map = new HashMap<>();
        // Joins the version name and app name with an underscore, e.g. "1.0_App".
        map.put("args1", ApplicationBuildInfo.getAppVersionName()+"_"+ApplicationBuildInfo.getAppName());
        map.put("monitor", "true");
        map.put("nick", nick);
        LogUpload.wxLogUploadIMLog(
                map,
                nick,
                true,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

}
