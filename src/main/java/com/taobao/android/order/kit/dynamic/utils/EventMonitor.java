/*
 * Builds and commits monitor records for events fired by order components. Success goes to
 * "TMComponentMonitor"/"event". Failure goes to "TDMComponentError"/"dinamic" with code "6000".
 * Both methods collect the same fields: event id, the holder's page name, the holder's template
 * name and version, and the component data's type and tag. Each missing or empty value is
 * normalized to "". Caller-supplied maps are merged last and can override fixed keys.
 * appendNativeCellTypeKV relies on this to turn the default "dynamic" eventType into "native".
 */
package com.taobao.android.order.kit.dynamic.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.DynamicComponent;

import java.util.Map;
import java.util.Set;

public class EventMonitor {
    /**
     * Holder and component may each be null, and their fields are then sent as empty strings. The
     * argument JSON always has eventName, bizCode, pageName, templateName, templateVersion, tag,
     * type and eventType, plus any keys from extraKVs.
     */
    public static void commitEventSuccessRun(String eventId, Component component, AbsHolder holder, Map<String, String>... extraKVs) {
        String type = "", tag = "";

        String readEventId = (eventId != null ? eventId : "");

        String holderPageName = "";
        String templateName = "";
        String templateVersion = "";
        if (holder != null) {
            holderPageName = holder.getPageOfHolder();
            if (TextUtils.isEmpty(holderPageName)) {
                holderPageName = "";
            }

            DynamicComponent.TemplateData templateData = holder.getTemplate();
            if (templateData != null) {
                templateName = templateData.name;
                if (TextUtils.isEmpty(templateName)) {
                    templateName = "";
                }
                templateVersion = templateData.version;
                if (TextUtils.isEmpty(templateVersion)) {
                    templateVersion = "";
                }
            }
        }
        // Type and tag come from the component's raw data JSON, not from the holder or its
        // template.
        JSONObject componentData = (component != null ? component.getData() : null);
        if (componentData != null) {
            type = componentData.getString("type");
            tag = componentData.getString("tag");

            if (TextUtils.isEmpty(type)) {
                type = "";
            }
            if (TextUtils.isEmpty(tag)) {
                tag = "";
            }
        }

        JSONObject argsJson = new JSONObject();
        argsJson.put("eventName", readEventId);
        argsJson.put("bizCode", "");
        argsJson.put("pageName", holderPageName);
        argsJson.put("templateName", templateName);
        argsJson.put("templateVersion", templateVersion);
        argsJson.put("tag", tag);
        argsJson.put("type", type);
        argsJson.put("eventType", "dynamic");

        // This merge runs after the fixed keys are set, so a matching key wins. For example, an
        // extra map holding eventType=native replaces "dynamic".
        appendExtraKV(argsJson, extraKVs);

        String argsStr = argsJson.toJSONString();

        AppMonitorHelper.alarmCommitSuccess("TMComponentMonitor", "event", argsStr);
    }

    /**
     * Same fields as commitEventSuccessRun, plus errorMsg. A null errorMsg becomes "", and the
     * same text is passed as the alarm's error message.
     */
    public static void commitEventFailedRun(String eventId, Component component, AbsHolder holder, String errorMsg, Map<String, String>... extraKVs) {
        String type = "", tag = "";
        String readErrorMsg = (errorMsg != null ? errorMsg : "");
        String readEventId = (eventId != null ? eventId : "");

        String holderPageName = "";
        String templateName = "";
        String templateVersion = "";
        if (holder != null) {
            holderPageName = holder.getPageOfHolder();
            if (TextUtils.isEmpty(holderPageName)) {
                holderPageName = "";
            }

            DynamicComponent.TemplateData templateData = holder.getTemplate();
            if (templateData != null) {
                templateName = templateData.name;
                if (TextUtils.isEmpty(templateName)) {
                    templateName = "";
                }
                templateVersion = templateData.version;
                if (TextUtils.isEmpty(templateVersion)) {
                    templateVersion = "";
                }
            }
        }
        JSONObject componentData = (component != null ? component.getData(): null);
        if (componentData != null) {
            type = componentData.getString("type");
            tag = componentData.getString("tag");

            if (TextUtils.isEmpty(type)) {
                type = "";
            }
            if (TextUtils.isEmpty(tag)) {
                tag = "";
            }
        }

        JSONObject argsJson = new JSONObject();
        argsJson.put("eventName", readEventId);
        argsJson.put("bizCode", "");
        argsJson.put("pageName", holderPageName);
        argsJson.put("templateName", templateName);
        argsJson.put("templateVersion", templateVersion);
        argsJson.put("tag", tag);
        argsJson.put("type", type);
        argsJson.put("errorMsg", readErrorMsg);
        argsJson.put("eventType", "dynamic");

        appendExtraKV(argsJson, extraKVs);

        String argsStr = argsJson.toJSONString();

        AppMonitorHelper.alarmCommitFail("TDMComponentError", "dinamic", argsStr, "6000", readErrorMsg);
    }

    /**
     * Copies entries into target in the order the maps are given, so a later map overwrites an
     * earlier one on the same key. Null maps are skipped, and so are entries whose key or value is
     * null or empty.
     */
    private static void appendExtraKV(JSONObject target, Map<String, String>... maps) {
        if (target != null && maps != null && maps.length > 0) {
            for (Map<String, String> m: maps) {
                if (m != null) {
                    Set<Map.Entry<String, String>> entrySet = m.entrySet();
                    if (entrySet != null) {
                        for (Map.Entry<String, String> entry: entrySet) {
                            String k = entry.getKey();
                            String v = entry.getValue();
                            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                                target.put(k, v);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks a caller's extra map so that a later commit reports eventType "native" instead of
     * "dynamic". A null map is ignored.
     */
    public static void appendNativeCellTypeKV(Map<String, String> extraKV) {
        if (extraKV != null) {
            extraKV.put("eventType", "native");
        }
    }
}
