/*
 * Writes tracking events as comma-separated lines. write puts the current time and the event code
 * in front of the given fields, echoes the line to the debug log, and appends it to the local log
 * file whenever a global context exists.
 */
package com.alipay.android.app.util;

import android.content.Context;

import com.alipay.android.app.base.util.Tools;
import com.alipay.android.app.log.Constants;
import com.alipay.android.app.log.LogBaseHelper;
import com.alipay.android.app.sys.GlobalContext;

/**
 * 埋点：每条记成一行写入本地日志文件，由LogSendManager上传
 */
public class LogAgent {

    private static void write(String event, Object... fields) {
        StringBuilder line = new StringBuilder(LogBaseHelper.getNowTime()).append(',').append(event);
        for (Object field : fields) {
            // Fields are appended as given, so a null becomes the text null; for example
            // UC_JJ_02(a, t, f) yields time,UC-JJ-02,a,t,f.
            line.append(',').append(field);
        }
        line.append('\n');
        LogUtils.d(line.toString());
        Context context = GlobalContext.getInstance().getContext();
        if (context != null) {
            LogBaseHelper.writeToFile(context, line.toString());
            // The counter rises only for lines actually written to the file.
            Constants.LOG_ACCOUNT++;
        }
    }

    // 进入表单页
    public static void UC_JJ_02(String appId, String tradeNo, String formName) {
        write("UC-JJ-02", appId, tradeNo, formName);
    }

    // 表单页提示错误
    public static void UC_JJ_05(String appId, String errorMsg, String formName, String tradeNo) {
        write("UC-JJ-05", appId, errorMsg, formName, tradeNo);
    }

    // 网络异常
    public static void UC_JJ_10(String networkType, Throwable e, String stack) {
        write("UC-JJ-10", networkType, e, stack);
    }

    // 程序异常
    public static void UC_JJ_11(Throwable e, boolean isFatal) {
        // The fatal flag is written before the exception, unlike the parameter order.
        write("UC-JJ-11", isFatal, e, Tools.toStringThrowable(e));
    }

    // 收银台动作
    public static void UC_JJ_12(String appId, String action, String value, String tradeNo) {
        write("UC-JJ-12", appId, action, value, tradeNo);
    }
}
