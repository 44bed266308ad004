package com.taobao.homepage.view.adapter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.gateway.util.GatewayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home list's view types: one per card template (name and version) that its sections name,
 * numbered in the order they first came and kept across updates, so that recycled views keep
 * their template.
 */
public class ViewTypeGenerator {
    private final Map<String, Integer> viewTypes = new HashMap<>();
    private final List<DinamicTemplate> templates = new ArrayList<>();

    /** Gives each new template of the sections its view type. */
    public void generateTemplateIndex(List<JSONObject> dataSet) {
        if (dataSet == null) {
            return;
        }
        for (JSONObject section : dataSet) {
            DinamicTemplate template = section == null ? null : GatewayUtils.getDinamicTemplate(section.getJSONObject("template"));
            if (template != null && !viewTypes.containsKey(key(template))) {
                viewTypes.put(key(template), templates.size());
                templates.add(template);
            }
        }
    }

    /** The view type of a section's template; -1 for none or one not indexed. */
    public int getViewType(JSONObject templateInfo, int position) {
        DinamicTemplate template = GatewayUtils.getDinamicTemplate(templateInfo);
        Integer viewType = template == null ? null : viewTypes.get(key(template));
        return viewType == null ? -1 : viewType;
    }

    public DinamicTemplate getTemplateByViewType(int viewType) {
        return viewType >= 0 && viewType < templates.size() ? templates.get(viewType) : null;
    }

    private static String key(DinamicTemplate template) {
        return template.name + "_" + template.version;
    }
}
