/*
 * Stand-in for the maker's MSOA service-call tracker (com.taobao.android.msoautil.MSOATrackUtil),
 * which uploads the success and failure counts of service calls to its monitoring server. Here
 * each record goes to the Android log.
 */
package com.taobao.android.msoautil;

import android.util.Log;

import java.util.Map;

public class MSOATrackUtil {
    private static final String TAG = "MSOATrackUtil";

    public static void recordServiceInvokeV2Success(String bizName, String serviceId, String version,
                                                    String msg, String from) {
        recordServiceInvokeV2Success(bizName, serviceId, version, msg, from, null);
    }

    public static void recordServiceInvokeV2Success(String bizName, String serviceId, String version,
                                                    String msg, String from, Map<String, String> trace) {
        Log.d(TAG, "success " + bizName + " " + serviceId + " " + version + " from=" + from + " " + trace);
    }

    public static void recordServiceInvokeV2Fail(String bizName, String serviceId, String version,
                                                 String errCode, String errMsg, String msg, String from) {
        recordServiceInvokeV2Fail(bizName, serviceId, version, errCode, errMsg, msg, from, null);
    }

    public static void recordServiceInvokeV2Fail(String bizName, String serviceId, String version,
                                                 String errCode, String errMsg, String msg, String from,
                                                 Map<String, String> trace) {
        Log.d(TAG, "fail " + bizName + " " + serviceId + " " + version + " " + errCode + " " + errMsg
                + " from=" + from + " " + trace);
    }

    public static void alarmCommitSuccess(boolean sampled, String bizName, String serviceId, String version,
                                          String sceneName, Map<String, Object> sceneParams) {
        Log.d(TAG, "scene success " + bizName + " " + serviceId + " " + version + " " + sceneName + " " + sceneParams);
    }

    public static void alarmCommitFail(String bizName, String serviceId, String version, String sceneName,
                                       String failCode, String failMsg, Map<String, Object> sceneParams) {
        Log.d(TAG, "scene fail " + bizName + " " + serviceId + " " + version + " " + sceneName + " " + failCode
                + " " + failMsg + " " + sceneParams);
    }
}
