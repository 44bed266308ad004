/*
 * Holds one plan's id, version and delay time as strings, set directly, through the setters or
 * from a fastjson object. The no-argument constructor leaves every field null until the setters
 * run.
 */
package com.taobao.android.upp.syncconfig.config;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tb.ModuleInitializer;

public final class ConfigItem implements Serializable {

    private String planId;
    private String version;
    private String delayTime;

    static {
        ModuleInitializer.register(1542484989);
        ModuleInitializer.register(1028243835);
    }

    @SuppressWarnings("unused")
    public ConfigItem() {
    }

    public ConfigItem(String planId, String version, String delayTime) {
        this.planId = planId;
        this.version = version;
        this.delayTime = delayTime;
    }

    /**
     * A null or empty object returns early and leaves all three fields null. Otherwise each key is
     * read with getString, so a missing key also leaves its field null.
     */
    public ConfigItem(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        planId = jsonObject.getString("planId");
        version = jsonObject.getString("version");
        delayTime = jsonObject.getString("delayTime");
    }

    public String getPlanId() {
        return planId;
    }

    public String getVersion() {
        return version;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }
}
