/*
 * One Serializable per-app entry of a degrade strategy. It pairs an appKey with an int strategy
 * code, and the code is stored without range checks.
 */
package com.alibaba.mobileim.conversation.custommsg;

import java.io.Serializable;

/**
 * 降级策略中的一项：应用appKey("default"为其余应用)及其处理方式strategy
 */
public class YWDegradeStrategyCommon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appKey;
    private int strategy;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
