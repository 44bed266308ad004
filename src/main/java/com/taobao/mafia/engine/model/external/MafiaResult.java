/*
 * Holds the outcome of one scene evaluation: the verdict, whether that verdict came from a
 * fallback, per-quota results, and the scene id and key. Every setter returns this, so calls can
 * be chained. MafiaTools.getArg turns an instance into monitor arguments, and AVFSCacheTools fills
 * in its quota list later from the cache.
 */
package com.taobao.mafia.engine.model.external;

import java.util.ArrayList;

/**
 * 场景结果集合
 */

public class MafiaResult {

    private boolean strategyResult;    // 场景判断结果
    private boolean isDefaultResult;   // 最终结果是否为兜底结果
    /**
     * Stays null until setQuotasInfo is called. MafiaTools.getArg treats a null list and an empty
     * list the same way.
     */
    private ArrayList<ResultQuota> quotasInfo;  // 场景内指标结果
    private String sceneId;      // 场景id

    /**
     * sceneKey is written only here. In this class only toString reads it.
     */
    public MafiaResult setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
        return this;
    }

    private String sceneKey;

    public MafiaResult(boolean strategyResult, boolean isDefaultResult) {
        this.strategyResult = strategyResult;
        this.isDefaultResult = isDefaultResult;
    }

    /**
     * Both flags start false, so a bare instance reads as a negative result that is not marked as
     * a fallback.
     */
    public MafiaResult() {
        this(false, false);
    }

    public boolean getStrategyResult() {
        return strategyResult;
    }

    public MafiaResult setStrategyResult(boolean strategyResult) {
        this.strategyResult = strategyResult;
        return this;
    }

    public MafiaResult setDefaultResult(boolean defaultResult) {
        isDefaultResult = defaultResult;
        return this;
    }

    public ArrayList<ResultQuota> getQuotasInfo() {
        return quotasInfo;
    }

    public MafiaResult setQuotasInfo(ArrayList<ResultQuota> quotasInfo) {
        this.quotasInfo = quotasInfo;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public MafiaResult setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    @Override
    public String toString() {
        return "MafiaResult{" +
                "strategyResult=" + strategyResult +
                ", isDefaultResult=" + isDefaultResult +
                ", quotasInfo=" + quotasInfo +
                ", sceneId='" + sceneId + '\'' +
                ", sceneKey='" + sceneKey + '\'' +
                '}';
    }
}
