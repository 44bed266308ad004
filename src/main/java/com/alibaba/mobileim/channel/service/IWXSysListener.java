package com.alibaba.mobileim.channel.service;

/**
 * 系统事件（如网络状态变化）监听
 */
public interface IWXSysListener {

    /**
     * @param eventType WXSysEventType 的取值
     * @param value     事件的值，网络状态时为 WXCommuType 的取值
     */
    void onWXSysListener(int eventType, int value);
}
