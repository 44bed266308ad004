/*
 * Receives one notification per component linkage, carrying the triggering component.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

/**
 * 组件联动的回调：组件状态变化后通知页面
 */
public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification linkageNotification);
}
