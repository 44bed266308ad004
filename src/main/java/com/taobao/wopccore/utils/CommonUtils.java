/*
 * Extracts error payloads from Mtop replies, checks for a debuggable build, and sends tracking
 * events and monitor alarms. getErrorData wraps getErrorDataJson, which parses the reply body and
 * takes its "data" object. The reporting methods use the built-in TBS and AppMonitor calls only
 * when no IUserTrackService is registered with WopcServiceManager. Once their input checks pass,
 * they return true whether or not anything was sent.
 */
package com.taobao.wopccore.utils;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IGlobalService;
import com.taobao.wopccore.service.IUserTrackService;

import mtopsdk.mtop.domain.MtopResponse;

public class CommonUtils {

    public static String getErrorData(MtopResponse mtopResponse) {
        JSONObject data = getErrorDataJson(mtopResponse);
        // Returns an empty string, not null, when no data object can be extracted.
        return data == null ? "" : data.toJSONString();
    }

    public static JSONObject getErrorDataJson(MtopResponse mtopResponse) {
        // Returns null for a null reply, a missing or empty body, JSON that fails to parse, or a
        // body with no "data" object. The body is decoded with the default charset.
        if (mtopResponse != null && mtopResponse.getBytedata() != null) {
            String root = new String(mtopResponse.getBytedata());
            if (TextUtils.isEmpty(root)) {
                return null;
            }
            JSONObject rootJson;
            try {
                rootJson = JSONObject.parseObject(root);
            } catch (Exception e) {
                return null;
            }
            if (rootJson == null) {
                return null;
            }
            JSONObject dataObject = rootJson.getJSONObject("data");
            return dataObject == null ? null : dataObject;
        }
        return null;
    }

    public static boolean isApkDebug() {
        try {
            // Any failure, such as no registered IGlobalService, is swallowed and treated as a
            // non-debug build.
            ApplicationInfo info = WopcServiceManager.getService(IGlobalService.class).getApplication().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    public static boolean commitEvent(String actionType, String bizName, String host, String... argvs) {
        // Needs a non-empty action type and at least one extra argument; otherwise nothing is sent
        // and false is returned.
        if (TextUtils.isEmpty(actionType) || argvs == null || argvs.length <= 0) {
            return false;
        }
        IUserTrackService userTrackService = WopcServiceManager.getService(IUserTrackService.class);
        // Sent under page "Page_Wopc" with the fixed event id 19999. An empty bizName or host is
        // sent as an empty string.
        if (userTrackService == null) {
            // use taobao default
            TBS.Ext.commitEvent("Page_Wopc", 19999, actionType, TextUtils.isEmpty(bizName) ? "" : bizName, TextUtils.isEmpty(host) ? "" : host, argvs);
        }
        return true;
    }

    public static boolean moniterSuccess(String monitorPoint, String... argvs) {
        JSONObject jsonObject = new JSONObject();
        if (argvs != null) {
            for (String argv : argvs) {
                if (TextUtils.isEmpty(argv)) {
                    continue;
                }
                // Each argument is read as key=value. "a=1" gives a:1, "a" gives a:"", and "a=1=2"
                // keeps only 1. A repeated key overwrites the earlier value.
                String[] splits = argv.split("=");
                jsonObject.put(splits[0], splits.length > 1 ? splits[1] : "");
            }
        }
        // Reported under module "wopc", with the collected arguments as a JSON string.
        IUserTrackService userTrackService = WopcServiceManager.getService(IUserTrackService.class);
        if (userTrackService == null) {
            // use taobao default
            AppMonitor.Alarm.commitSuccess("wopc", monitorPoint, jsonObject.toJSONString());
        }
        return true;
    }

    public static boolean moniterFail(String monitorPoint, String errorCode, String errorMsg, String... argvs) {
        JSONObject jsonObject = new JSONObject();
        if (argvs != null) {
            for (String argv : argvs) {
                if (TextUtils.isEmpty(argv)) {
                    continue;
                }
                // Parsed the same way as in moniterSuccess.
                String[] splits = argv.split("=");
                jsonObject.put(splits[0], splits.length > 1 ? splits[1] : "");
            }
        }
        // The failure alarm also carries the given error code and message.
        IUserTrackService userTrackService = WopcServiceManager.getService(IUserTrackService.class);
        if (userTrackService == null) {
            // use taobao default
            AppMonitor.Alarm.commitFail("wopc", monitorPoint, jsonObject.toJSONString(), errorCode, errorMsg);
        }
        return true;
    }
}
