/*
 * Picks the process name in which a URL should be handled, using the context's package name as the
 * main process. Empty URLs, URLs that are not app URLs, app URLs without an app id, and anything
 * that throws all map to the main process. For an app URL it asks ProcessRecordManager for the
 * record id of that app, loads the record from RVMain and maps its activity class.
 * TriverSubActivity1 to 5 map to the ":wml1" to ":wml5" suffixes, and any other class maps to the
 * main process. With no usable record it falls back to the last process name ProcessRecordManager
 * holds, unless that is empty or the "unknown process" sentinel.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.container.ProcessRecordManager;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.taobao.android.tscheduleprotocol.MultiProcessScheduleProtocol;

import tb.ComponentRegistry;

public class ProcessPredictor implements MultiProcessScheduleProtocol {

    static {
        ComponentRegistry.register(1782282053);
        ComponentRegistry.register(-1242120444);
    }

    @Override
    public String getTargetProcessNameByUrl(Context context, String url) {
        // A null or empty URL goes straight to the main process without parsing.
        if (TextUtils.isEmpty(url)) {
            return context.getPackageName();
        }

        try {
            Uri uri = Uri.parse(url);
            if (AppCheckUtils.isAppUrl(uri)) {
                String appId = AppCheckUtils.getAppId(uri);
                if (TextUtils.isEmpty(appId)) {
                    return context.getPackageName();
                }
                // 查看appId是否运行在某个subActivity里
                long appRecordId = ProcessRecordManager.getInstance().getAppRecordId(appId);
                // A record id of 0 or less skips the record lookup and goes to the last-process
                // fallback below.
                if (appRecordId > 0) {
                    RVAppRecord appRecord = RVMain.getAppRecord(appRecordId);
                    if (appRecord != null && appRecord.getActivityClz() != null) {
                        Class activityClz = appRecord.getActivityClz();
                        // Classes are compared by identity; e.g. an app whose record holds
                        // TriverSubActivity3 in package "p" yields "p:wml3".
                        if (activityClz == TriverSubActivity.TriverSubActivity1.class) {
                            return context.getPackageName() + ":wml1";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity2.class) {
                            return context.getPackageName() + ":wml2";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity3.class) {
                            return context.getPackageName() + ":wml3";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity4.class) {
                            return context.getPackageName() + ":wml4";
                        } else if (activityClz == TriverSubActivity.TriverSubActivity5.class) {
                            return context.getPackageName() + ":wml5";
                        } else {    // 如果都没命中的话，放在主进程
                            return context.getPackageName();
                        }
                    }
                }
                // 此时这个app不存在，返回最近一次打开的process
                String lastProcessName = ProcessRecordManager.getInstance().getLastProcessName();
                // The sentinel is matched case-insensitively, so any casing of "unknown process"
                // also falls back to the main process.
                if (!TextUtils.isEmpty(lastProcessName) && !lastProcessName.equalsIgnoreCase("unknown process")) {
                    return lastProcessName;
                } else { // 返回主进程
                    return context.getPackageName();
                }
            }
        } catch (Throwable e) {

        }
        // Reached for URLs that are not app URLs and after any Throwable, which is swallowed
        // without logging.
        return context.getPackageName();
    }
}
