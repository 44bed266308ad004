/*
 * Wraps user-tracking and app-monitor reporting behind static methods that forward to one
 * registered IUTAdapter. setAdapter must run before any call, because each method dereferences the
 * adapter directly. clickEvent and pageClickEvent take alternating key and value arguments and
 * convert them into "key=value" strings before forwarding. pageClickEventRaw skips that conversion
 * and passes the arguments on as given. The monitor methods pass their arguments through
 * unchanged.
 */
package com.cyrarex.feimagesearch.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UTAdapter {

    public interface IUTAdapter {
        void updatePageProperties(Context context, Map<String, String> properties);

        void updatePageName(Context context, String pageName);

        void clickEvent(String controlName, String... keyValues);

        void pageClickEvent(String pageName, String controlName, String... keyValues);

        void registerAppMonitor(String module, String monitorPoint, List<String> measureList);

        void registerAppMonitor(String module, String monitorPoint, List<String> measureList, List<String> dimensionList);

        void appMonitorCounterCommit(String module, String monitorPoint, double value);

        void appMonitorCounterCommit(String module, String monitorPoint, String dimensionName, double value);

        void appMonitorStatCommit(String module, String monitorPoint, Map<String, Double> measures, Map<String, String> dimensions);

        void appMonitorAlarmCommitSuccess(String module, String monitorPoint);

        void appMonitorAlarmCommitSuccess(String module, String monitorPoint, String errorCode);

        void appMonitorAlarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg);

        void appMonitorAlarmCommitFail(String module, String monitorPoint, String errorCode, String arg, String errorMsg);
    }

    private static IUTAdapter sAdapter = null;

    public static void setAdapter(IUTAdapter adapter) {
        sAdapter = adapter;
    }

    /**
     * Takes a raw Map and hands it to an interface that expects Map<String, String>, so callers
     * must supply String keys and values.
     */
    public static void updatePageProperties(Context context, Map properties) {
        sAdapter.updatePageProperties(context, properties);
    }

    /**
     * 修改当前的pageName，可以在页面初始化的时候调用
     *
     * @param context   不能为空
     * @param pageName
     */
    public static void updatePageName(Context context, String pageName) {
        sAdapter.updatePageName(context, pageName);
    }

    /**
     * 在当前页面发生的点击事件
     *
     * @param controlName key1
     * @param keyValues   key2  value , ...
     */
    public static void clickEvent(String controlName, String... keyValues) {
        // The implementation receives one "key=value" entry per pair rather than the flat argument
        // list.
        String[] params = convertToEntries(keyValues);
        sAdapter.clickEvent(controlName, params);
    }

    public static void pageClickEvent(String pageName, String controlName, String... keyValues) {
        String[] params = convertToEntries(keyValues);
        sAdapter.pageClickEvent(pageName, controlName, params);
    }

    /**
     * Turns a flat array of alternating keys and values into "key=value" strings. It never returns
     * null, and an empty input gives an empty array.
     */
    @NonNull
    private static String[] convertToEntries(String[] keyValues) {
        // An odd count is logged as an error, with the arguments attached, but processing
        // continues.
        if (keyValues.length % 2 != 0) {
            LogUtil.e("UTAdapter", "event not paired", new IllegalArgumentException(Arrays.toString(keyValues)));
        }

        // Integer division drops an unpaired trailing key; for example, ["a","1","b"] has length 3
        // and yields one entry, "a=1".
        String[] params = new String[keyValues.length / 2];
        for (int i = 0; i < keyValues.length / 2; i++) {
            // i << 1 is 2i, so pair i reads its key at 2i and its value at 2i+1.
            String v = keyValues[(i << 1) + 1];
            // A null value becomes an empty string; for example, ["a","1","b",null] yields
            // ["a=1","b="]. A null key is concatenated as the text "null".
            params[i] = keyValues[i << 1] + "=" + (v == null ? "" : v);
        }
        return params;
    }

    /**
     * Sends keyValues as given, so callers who use this method must already have formatted the
     * entries themselves.
     */
    public static void pageClickEventRaw(String pageName, String controlName, String... keyValues) {
        sAdapter.pageClickEvent(pageName, controlName, keyValues);
    }

    public static void appMonitorStatCommit(String module, String monitorPoint, Map<String, Double> measures, Map<String, String> dimensions) {
        sAdapter.appMonitorStatCommit(module, monitorPoint, measures, dimensions);
    }

    public static void appMonitorAlarmCommitSuccess(String module, String monitorPoint, String errorCode) {
        sAdapter.appMonitorAlarmCommitSuccess(module, monitorPoint, errorCode);
    }

    public static void appMonitorAlarmCommitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        sAdapter.appMonitorAlarmCommitFail(module, monitorPoint, errorCode, errorMsg);
    }

    public static void appMonitorAlarmCommitFail(String module, String monitorPoint, String errorCode, String dimensionName, String errorMsg) {
        sAdapter.appMonitorAlarmCommitFail(module, monitorPoint, errorCode, dimensionName, errorMsg);
    }

    /**
     * Registers the monitor point with both measure and dimension names; commits to the same
     * module and point are expected to use these names.
     */
    public static void registerAppMonitor(String module, String monitorPoint, List<String> measures, List<String> dimensions) {
        sAdapter.registerAppMonitor(module, monitorPoint, measures, dimensions);
    }
}
