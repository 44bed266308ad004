/*
 * Serializable content for one plan: planId, bizType and version strings, an upp JSON object and a
 * br JSON array. Setting br also rebuilds a derived set of the configId strings found in its
 * entries. The set therefore matches the array only when the array was set through setBr.
 */
package com.taobao.android.upp.syncconfig.configcontent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import tb.ModuleInitializer;

public class PlanConfigContentItem implements Serializable {

    private String planId;
    private String bizType;
    private String version;

    private JSONObject upp;
    private JSONArray br;

    /**
     * Null when br is null or empty; otherwise holds the configId of each non-null object in br,
     * with duplicates merged.
     */
    @Nullable
    private Set<String> taskConfigIdSet;

    static {
        ModuleInitializer.register(1213432292);
        ModuleInitializer.register(1028243835);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public JSONObject getUpp() {
        return upp;
    }

    public void setUpp(JSONObject upp) {
        this.upp = upp;
    }

    public JSONArray getBr() {
        return br;
    }

    /**
     * Stores br as given and rebuilds taskConfigIdSet. For example, entries with configId "a", "a"
     * and one null entry give the set {"a"}. An entry without configId adds null to the set. A
     * null or empty array sets the field to null, not to an empty set.
     */
    public void setBr(JSONArray br) {
        this.br = br;
        if (br != null && br.size() > 0) {
            taskConfigIdSet = new HashSet<>(br.size());
            for (int i = 0; i < br.size(); i++) {
                JSONObject item = br.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                taskConfigIdSet.add(item.getString("configId"));
            }
        } else {
            taskConfigIdSet = null;
        }
    }

    @Nullable
    public Set<String> getTaskConfigIdSet() {
        return taskConfigIdSet;
    }

    /**
     * taskConfigIdSet is left out because it is derived from br.
     */
    @Override
    public String toString() {
        return "PlanConfigContentItem{" +
                "planId='" + planId + '\'' +
                ", bizType='" + bizType + '\'' +
                ", version='" + version + '\'' +
                ", upp=" + upp +
                ", br=" + br +
                '}';
    }
}
