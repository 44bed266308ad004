/*
 * Builds a lookup of dynamic rendering templates from the "templates" array in the fields JSON.
 * Each template is indexed under each of its comma-separated tags. getTemplateData(OrderCell) uses
 * that index to choose a template for a cell, trying the cell's UI type before its dynamic cell
 * type.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicComponent extends Component {


    public static class TemplateData implements Serializable{
        public String tags;
        public String name;
        public String url;
        public String md5;
        public boolean canWorkable = true;
        public boolean isForce;
        public String version;
        public boolean useSwitch;
    }

    private Map<String, TemplateData> templates = new HashMap<>();

    private boolean isFetchFromLocal = false;

    private List<TemplateData> templateList;

    public DynamicComponent(JSONObject data) {
        super(data);

        JSONObject fields = data.getJSONObject("fields");
        if (fields != null) {
            // Parses the array from its JSON string; a null result leaves templateList null and
            // the map empty.
            List<TemplateData> templates = JSON.parseArray(fields.getString("templates"), TemplateData.class);
            if (templates != null){
                templateList = templates;
                parseTemplateList(templateList);
            }
        }
    }

    // Indexes each template under every comma-separated tag it declares
    private void parseTemplateList(List<TemplateData> list){
        if (list == null) {
            return;
        }

        for (TemplateData data : list) {
            if (data.tags != null) {

                // Tags are split on commas without trimming. A later template that shares a tag
                // replaces the earlier one: with "a,b" followed by "b", the second template wins
                // for "b".
                String[] tagArr = data.tags.split(",");
                for (String tag : tagArr){
                    templates.put(tag, data);
                }
            }
        }
    }

    /**
     * Example: with keys "card" and "list", a cell whose UI type is "card" gets that template. A
     * cell with a null or unknown UI type falls back to the template keyed by its dynamic cell
     * type, or gets null.
     */
    public TemplateData getTemplateData(OrderCell entity) {
        String originCellType = entity.getDynamicCellTypeString();
        String bizUIType = entity.getUIType();
        TemplateData data = null;
        if (bizUIType != null) {
            data = getTemplateData(bizUIType);
        }
        if (data == null) {
            data = getTemplateData(originCellType);
        }
        return data;
    }

    public TemplateData getTemplateData(String dynamicCellTypeString) {
        return dynamicCellTypeString == null ? null : templates.get(dynamicCellTypeString);
    }

    public Map<String, TemplateData> getTemplates() {
        return templates;
    }

    public boolean isFetchFromLocal() {
        return isFetchFromLocal;
    }

    public void setFetchFromLocal(boolean fetchFromLocal) {
        isFetchFromLocal = fetchFromLocal;
    }


    public List<TemplateData> getTemplateList() {
        return templateList;
    }

    /**
     * The new list's tags are added on top of the existing map, which is not cleared first, so
     * tags from the previous list stay reachable.
     */
    public void setTemplateList(List<TemplateData> templateList) {
        this.templateList = templateList;
        parseTemplateList(templateList);
    }
}
