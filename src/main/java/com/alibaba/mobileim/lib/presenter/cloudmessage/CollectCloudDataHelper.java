/*
 * Sends roaming-message monitoring data to AppMonitorWrapper alarms and counters, and request
 * timing to UTWrapper custom events. Callers such as CloudMessagePresenter count each request with
 * onRequestP2PMessageData or onRequestTribeMessageData. They then report the result through
 * onCloudMessageSuccessData or onCloudMessageErrorData, which choose the single-chat or tribe
 * label and page by isP2P. The remaining methods each report one failure kind or one load or SQL
 * timing, and nothing here holds state.
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.ut.UTWrapper;

public class CollectCloudDataHelper {
    /**
     * Most alarms and counters use this as their module; the DB insert and replace alarms, the
     * conversationTime alarm and the performance counters use other module names.
     */
    private static final String MODEL = "重构漫游";
    private static final String REQUEST_LIST_POINT = "网络请求";

    private static final String REQUEST_TIME_OUT_MODEL = "请求超时";
    private static final String REQUEST_TIME_OUT_POINT = "请求超时";
    private static final String TIME_MERGE_MODEL = "合并时间轴";
    private static final String TIME_MERGE_POINT = "合并时间轴";
    private static final String CLOSE_CLOUD_MODEL = "关闭漫游";
    private static final String CLOSE_CLOUD_POINT = "关闭漫游";
    private static final String DB_MODEL = "DB";
    private static final String INSERT_MODEL = "插入监控";
    private static final String REPLACE_MODEL = "replace监控";
    private static final String CONVERSATION_AND_MESSAGE_INSERT_DB_MODEL = "会话消息入库";
    private static final String CONVERSATION_AND_MESSAGE_INSERT_DB_POINT = "会话消息没入库";


    public static void collectCloseCloudMessageData() {
        AppMonitorWrapper.alarmCommitFail(MODEL, CLOSE_CLOUD_MODEL, CLOSE_CLOUD_POINT, String.valueOf(120), "漫游关闭了");
    }

    public static void collectInsertMessageData(String conversationId, int code, String msg) {
        // The conversation id and message are joined into one alarm message, and the code is sent
        // in its string form.
        final String errorMsg = "失败 " + conversationId + " " + msg;
        AppMonitorWrapper.alarmCommitFail(DB_MODEL, INSERT_MODEL, "insert", String.valueOf(code), errorMsg);
    }


    public static void collectReplaceMessageData(String conversationId, int code, String msg) {
        final String errorMsg = "失败 " + conversationId + " " + msg;
        AppMonitorWrapper.alarmCommitFail(DB_MODEL, REPLACE_MODEL, "replace", String.valueOf(code), errorMsg);
    }

    public static void collectConversationTimeNotEqualMessageTimeData(String conversationId) {
        AppMonitorWrapper.alarmCommitFail(MODEL, CONVERSATION_AND_MESSAGE_INSERT_DB_MODEL, CONVERSATION_AND_MESSAGE_INSERT_DB_POINT, String.valueOf(130), conversationId);
    }

    /**
     * 成功的请求的数据回收
     *
     * @param isP2P
     * @param costTime
     */
    public static void onCloudMessageSuccessData(boolean isP2P, long costTime) {
        if (isP2P) {
            AppMonitorWrapper.alarmCommitSuccess(MODEL, REQUEST_LIST_POINT, "单聊");
            // The success event differs from the error event only in its boolean argument, false
            // here and true there, and in the "1" or "0" string; the elapsed milliseconds are
            // passed as a string.
            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65121, false, null, "1", String.valueOf(costTime), null);
        } else {
            AppMonitorWrapper.alarmCommitSuccess(MODEL, REQUEST_LIST_POINT, "群聊");
            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65122, false, null, "1", String.valueOf(costTime), null);
        }
    }

    /**
     * 失败的请求的数据回收
     *
     * @param msg
     * @param code
     */
    public static void onCloudMessageErrorData(boolean isP2P, long costTime, String msg, int code) {
        if (isP2P) {
            // The error alarm carries the code and message received from the failed request.
            AppMonitorWrapper.alarmCommitFail(MODEL, MODEL, "单聊", String.valueOf(code), msg);
            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65121, true, null, "0", String.valueOf(costTime), null);
        } else {
            AppMonitorWrapper.alarmCommitFail(MODEL, MODEL, "群聊", String.valueOf(code), msg);
            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65122, true, null, "0", String.valueOf(costTime), null);
        }
    }

    /**
     * 发起请求的次数
     */
    public static void onRequestP2PMessageData() {
        // Each call adds 1.0 to the counter, so the count rises by one per request issued.
        AppMonitorWrapper.counterCommit(MODEL, MODEL, "单聊", 1.0);
    }

    public static void onRequestTribeMessageData() {
        AppMonitorWrapper.counterCommit(MODEL, MODEL, "群聊", 1.0);
    }


    /**
     * 合并时间轴失败的数据回收
     *
     * @param code
     * @param exceptionMsg
     */
    public static void collectTimeMergeData(int code, String exceptionMsg) {
        AppMonitorWrapper.alarmCommitFail(MODEL, TIME_MERGE_MODEL, TIME_MERGE_POINT, String.valueOf(code), exceptionMsg);
    }

    /**
     * 请求超时的监控
     */
    public static void collectTimeOutData(final NetWorkState networkState, final String conversationId) {
        // A null network state means nothing is reported.
        if (networkState == null) {
            return;
        }
        String type = "";
        // No network is checked first, then Wi-Fi; anything else gets the mobile label, and the
        // label is joined to the conversation id by a space.
        if (networkState.isNetWorkNull()) {
            type = "-none";
        } else if (networkState.isWifiNetWork()) {
            type = "-wifi";
        } else {
            type = "-移动网络";
        }
        type = "" + type;
        AppMonitorWrapper.alarmCommitFail(MODEL, REQUEST_TIME_OUT_MODEL, REQUEST_TIME_OUT_POINT, String.valueOf(111), type + " " + conversationId);
    }

    public static void collectConversationTimeData(String info) {
        AppMonitorWrapper.alarmCommitFail("Msg", MODEL, "conversationTime", String.valueOf(1), "--" + info);
    }


    //===============================================性能监控================================================
    public static void collectMessageLoadTime(long time) {
        // These four counters pass the measured time itself as the counter value rather than 1.0,
        // under separate module names for message and conversation loading and SQL.
        AppMonitorWrapper.counterCommit("message_load", "time_load", "time", time);
    }

    public static void collectMessageSqlTime(long time) {
        AppMonitorWrapper.counterCommit("message_sql", "time_sql", "time", time);
    }

    public static void collectConversationLoadTime(long time) {
        AppMonitorWrapper.counterCommit("conversation_load", "time_load", "time", time);
    }

    public static void collectConversationSqlTime(long time) {
        AppMonitorWrapper.counterCommit("conversation_sql", "time_sql", "time", time);
    }

}
