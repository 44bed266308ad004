/*
 * A Serializable model of a degrade rule: the alternative text for clients that cannot render the
 * message, plus a list of per-appKey entries.
 */
package com.alibaba.mobileim.conversation.custommsg;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义消息的降级策略：不支持该消息的版本显示alternative文字，各应用按strategy处理
 * (消息头里的"degrade":{"alternative":...,"strategy":{appKey:strategy}})
 */
public class YWDegradeStrategy implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alternative;
    /**
     * Null until setStrategy is called; the setter stores the given list itself, so later changes
     * to that list show through here.
     */
    private List<YWDegradeStrategyCommon> strategy;

    public String getAlternative() {
        return alternative;
    }

    public void setAlternative(String alternative) {
        this.alternative = alternative;
    }

    public List<YWDegradeStrategyCommon> getStrategy() {
        return strategy;
    }

    public void setStrategy(List<YWDegradeStrategyCommon> strategy) {
        this.strategy = strategy;
    }
}
