/*
 * Reports assistant events to UmbrellaTracker under one business name and tag version: one success
 * record for a displayed assistant and two failure records, for display exceptions and async-task
 * problems.
 */
package com.taobao.accesibility.utils;

import com.alibaba.android.umbrella.trace.UmbrellaTracker;

public class UmberllaMonitor {
    private static final String BIZ_NAME = "Page_Assistant";
    private static final String TAG_VERSION = "1.0";

    public static void monitorDisplaySuccess() {
        UmbrellaTracker.commitSuccessStability("componentRender",
                "AssistantDisplaySuccess", TAG_VERSION, BIZ_NAME,
                "", null);
    }

    /**
     * @Description: umberlla 监控
     */
    public static void monitorException(String exceptionMsg) {
        // Each failure is committed with error code "-1" and the caller's message as its text.
        UmbrellaTracker.commitFailureStability("dataProcess",
                "displayException", TAG_VERSION, BIZ_NAME,
                "", null, "-1", exceptionMsg);
    }

    public static void monitorAsyncTask(String exceptionMsg) {
        UmbrellaTracker.commitFailureStability("componentRender",
                "displayAsyncTask", TAG_VERSION, BIZ_NAME,
                "", null, "-1", exceptionMsg);
    }
}
