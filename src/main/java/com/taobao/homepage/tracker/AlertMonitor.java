package com.taobao.homepage.tracker;

import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The home page's alarms to the app monitor (module "Page_Home"): whether its content and refresh
 * requests were sent, came back empty or failed, and whether the page's late data setting ran.
 */
public final class AlertMonitor {

    private static final String MODULE = "Page_Home";

    private AlertMonitor() {
    }

    public static void monitorContentDataSendRequest(String behaviorName) {
        AppMonitor.Alarm.commitSuccess(MODULE, "contentDataSendRequest", behaviorName);
    }

    public static void monitorContentDataNullOrEmpty() {
        AppMonitor.Alarm.commitFail(MODULE, "contentData", "NULL_OR_EMPTY", "content data is null or empty");
    }

    public static void monitorContentDataRequestFailed(MtopResponse response) {
        AppMonitor.Alarm.commitFail(MODULE, "contentData", code(response), message(response));
    }

    public static void monitorRefreshRequestNullOrEmpty() {
        AppMonitor.Alarm.commitFail(MODULE, "refreshData", "NULL_OR_EMPTY", "refresh data is null or empty");
    }

    public static void monitorRefreshRequestFailed(MtopResponse response) {
        AppMonitor.Alarm.commitFail(MODULE, "refreshData", code(response), message(response));
    }

    /** The late setting of the page's data ran (after the start was found slow). */
    public static void monitorLazyCallSetResult() {
        AppMonitor.Alarm.commitSuccess(MODULE, "lazyCallSetResult");
    }

    private static String code(MtopResponse response) {
        return response == null ? "NULL_RESPONSE" : response.getRetCode();
    }

    private static String message(MtopResponse response) {
        return response == null ? "" : response.getRetMsg();
    }
}
