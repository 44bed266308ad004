package com.taobao.gateway.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.gateway.Gateway;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gateway's helpers: sections by their biz code, merging a container's lists, its pages. */
public class GatewayUtils {

    private static final Map<String, Gateway> GATEWAYS = new HashMap<>();

    /** A section's biz code (ext.sectionBizCode), or null. */
    public static String getSectionBizCode(JSONObject section) {
        JSONObject ext = section == null ? null : section.getJSONObject("ext");
        return ext == null ? null : ext.getString("sectionBizCode");
    }

    /** The position in list of the first section with section's biz code; -1 for none or no code. */
    public static int findPositionBySectionBizCode(JSONObject section, List<JSONObject> list) {
        String bizCode = getSectionBizCode(section);
        if (TextUtils.isEmpty(bizCode) || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(bizCode, getSectionBizCode(list.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The container's list: its base sections (the old base when the new data has none), with each
     * delta section in place of the base section of its biz code, else inserted at its ext.position
     * (first without one, last past the end).
     */
    public static List<JSONObject> mergeData(ActionContext actionContext, String containerId,
                                             AwesomeGetContainerData newData, AwesomeGetContainerData oldData) {
        List<JSONObject> base = newData == null ? null : newData.getBaseData();
        if (base == null && oldData != null) {
            base = oldData.getBaseData();
        }
        List<JSONObject> total = base == null ? new ArrayList<JSONObject>() : new ArrayList<>(base);
        List<JSONObject> delta = newData == null ? null : newData.getDeltaData();
        if (delta != null) {
            for (JSONObject section : delta) {
                if (section == null) {
                    continue;
                }
                int same = findPositionBySectionBizCode(section, total);
                if (same >= 0) {
                    total.set(same, section);
                } else {
                    JSONObject ext = section.getJSONObject("ext");
                    int position = 0;
                    try {
                        position = ext == null || ext.get("position") == null ? 0 : ext.getIntValue("position");
                    } catch (RuntimeException e) {
                        position = 0;
                    }
                    total.add(Math.max(0, Math.min(position, total.size())), section);
                }
            }
        }
        return total;
    }

    /** The template that a section's template info names (name, version, url), or null without one. */
    public static DinamicTemplate getDinamicTemplate(JSONObject templateInfo) {
        if (templateInfo == null || TextUtils.isEmpty(templateInfo.getString("name"))) {
            return null;
        }
        DinamicTemplate template = new DinamicTemplate();
        template.name = templateInfo.getString("name");
        template.version = templateInfo.getString("version");
        template.templateUrl = templateInfo.getString("url");
        return template;
    }

    /** The one gateway kept under pageKey, made on first use for the page's containers. */
    public static synchronized Gateway getGatewayInstance(String pageKey, String pageName) {
        Gateway gateway = GATEWAYS.get(pageKey);
        if (gateway == null) {
            List<String> containerIds = new ArrayList<>();
            for (GatewayContainerType type : GatewayContainerType.values()) {
                if (TextUtils.equals(type.page, pageName)) {
                    containerIds.add(type.containerId);
                }
            }
            gateway = new Gateway(pageName, containerIds);
            GATEWAYS.put(pageKey, gateway);
        }
        return gateway;
    }
}
