package com.taobao.popupcenter.strategy.datasource;

/**
 * Where a pop center's strategies come from: the priority of a pop-up's strategy (a higher one
 * shows first).
 */
public interface IPopCenterDataSource {
    int getPriority(String strategyIdentifier);
}
