/*
 * Serializable holder for a list of ConfigItem entries, plus a top-level version and delay time.
 * The getters and setters do no checks, so any field may be null.
 */
package com.taobao.android.upp.syncconfig.config;

import java.io.Serializable;
import java.util.List;

import tb.ModuleInitializer;

public final class PlanConfig implements Serializable {
    private String delayTime;
    private List<ConfigItem> planConfig;
    private String version;

    static {
        ModuleInitializer.register(659139155);
        ModuleInitializer.register(1028243835);
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public List<ConfigItem> getPlanConfig() {
        return planConfig;
    }

    /**
     * The list is kept as given, not copied, so later changes the caller makes to it show through
     * getPlanConfig.
     */
    public void setPlanConfig(List<ConfigItem> planConfig) {
        this.planConfig = planConfig;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
