/*
 * Reports outcomes of the buy flow to UmbrellaTracker: success and failure of the order build,
 * adjust and create MTOP requests, failed template downloads and events that were not found. Each
 * call builds a fresh argument map and passes a fixed feature type, API name, API version and the
 * "buy" module. The request reports also add "isNewUltron" set to "true".
 */
package com.taobao.android.purchase.core.utils;

import android.text.TextUtils;

import com.alibaba.android.umbrella.trace.UmbrellaTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmbrellaUtils {

    /**
     * 获取第一个bizCode
     */
    public static String getFirstBizCode(List<String> bizCodeList) {
        // Falls back to "biz_unknow" for a null or empty list and for an empty first entry. Only
        // index 0 is read, so any later codes are ignored.
        String bizcode = "biz_unknow";

        if (bizCodeList != null && bizCodeList.size() > 0) {
            bizcode = bizCodeList.get(0);

            if (TextUtils.isEmpty(bizcode)) {
                bizcode = "biz_unknow";
            }
        }
        return bizcode;

    }
    /**
     * 预下单请求成功
     */
    public static void commitBuildOrderSuccess(String bizcode) {

        Map<String, String> args = new HashMap<>();

        // Boolean.TRUE.toString() is "true", so every request report carries the same flag value.
        args.put("isNewUltron", Boolean.TRUE.toString());

        UmbrellaTracker.commitSuccessStability("netRequest",
            "mtop.trade.order.build",
            "4.0",
            "buy",
            bizcode,
            args);
    }

    /**
     * 预下单请求失败
     */
    public static void commitBuildOrderFail(String errorCode, String errorMsg) {

        Map<String, String> args = new HashMap<>();

        args.put("isNewUltron", Boolean.TRUE.toString());

        // This method takes no biz code parameter, so a build failure is reported with an empty
        // biz code, unlike the adjust and create reports.
        UmbrellaTracker.commitFailureStability("netRequest",
            "mtop.trade.order.build",
            "4.0",
            "buy",
            "",
            args,
            errorCode,
            errorMsg);
    }

    /**
     * 订单调整请求失败
     */
    public static void commitAdjustBuildFail(String bizcode, String errorCode, String errorMsg) {

        Map<String, String> args = new HashMap<>();

        args.put("isNewUltron", Boolean.TRUE.toString());

        // Adjust reports use API version "5.0", while build and create reports use "4.0".
        UmbrellaTracker.commitFailureStability("netRequest",
            "mtop.trade.order.adjust",
            "5.0",
            "buy",
            bizcode,
            args,
            errorCode,
            errorMsg);
    }

    /**
     * 订单调整请求成功
     */
    public static void commitAdjustBuildSuccess(String bizcode) {

        Map<String, String> args = new HashMap<>();

        args.put("isNewUltron", Boolean.TRUE.toString());

        UmbrellaTracker.commitSuccessStability("netRequest",
            "mtop.trade.order.adjust",
            "5.0",
            "buy",
            bizcode,
            args);
    }

    /**
     * 创单请求失败
     *
     * @param errorCode 失败状态码
     * @param errorMsg  失败Msg
     */
    public static void commitCreateOrderFail(String bizcode, String errorCode, String errorMsg) {

        Map<String, String> args = new HashMap<>();

        args.put("isNewUltron", Boolean.TRUE.toString());

        // Failure reports take the same leading arguments as success reports, with errorCode and
        // errorMsg added at the end.
        UmbrellaTracker.commitFailureStability("netRequest",
            "mtop.trade.order.create",
            "4.0",
            "buy",
            bizcode,
            args,
            errorCode,
            errorMsg);
    }

    /**
     * 创单请求成功
     */
    public static void commitCreateOrderSuccess(String bizcode) {

        Map<String, String> args = new HashMap<>();

        args.put("isNewUltron", Boolean.TRUE.toString());

        UmbrellaTracker.commitSuccessStability("netRequest",
            "mtop.trade.order.create",
            "4.0",
            "buy",
            bizcode,
            args);
    }

    /**
     * 模板下载失败
     *
     * @param name    模板名称
     * @param version 模板版本
     * @param url     下载地址
     */
    public static void commitTemplateDownloadFail(final String name, final String version, final String url) {

        Map<String, String> args = new HashMap<>();
        ArrayList<String> template = new ArrayList<>();
        template.add(name);
        template.add(version);
        template.add(url);

        // The three values are stored as one list-form string, for example "[n, v, u]", with any
        // null shown as "null".
        args.put("templates", template.toString());

        UmbrellaTracker.commitFailureStability("templateDownload",
            "umbrella.download.template",
            "1.0",
            "buy",
            "",
            args,
            "download_template_failed",
            "下载失败的模板");
    }

    /**
     * 事件未找到
     *
     * @param eventType   事件类型
     * @param eventParams 事件参数
     */
    public static void commitEventNotFountFail(final String eventType, final String eventParams) {

        Map<String, String> args = new HashMap<>();
        // The event type is stored under the key "eventId". A null type or null params are stored
        // as null values, which HashMap allows.
        args.put("eventId", eventType);
        args.put("eventParams", eventParams);

        // The failure is identified by a fixed error code and message, and the biz code is left
        // empty.
        UmbrellaTracker.commitFailureStability("eventProcess",
            "umbrella.event.process",
            "1.0",
            "buy",
            "",
            args,
            "event_not_found",
            "事件未找到");
    }
}
