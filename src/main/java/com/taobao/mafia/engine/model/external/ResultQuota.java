package com.taobao.mafia.engine.model.external;

/**
 * Result of one quota (indicator) of a scene: its key and whether it was met.
 */
public class ResultQuota {
    private String key;
    private Boolean result;

    public String getKey() {
        return key;
    }

    public ResultQuota setKey(String key) {
        this.key = key;
        return this;
    }

    public Boolean getResult() {
        return result;
    }

    public ResultQuota setResult(Boolean result) {
        this.result = result;
        return this;
    }
}
