/*
 * Reports the channel service connecting, or disconnecting with a state code.
 */
package com.alibaba.mobileim.channel.event;

/**
 * IM通道服务连接状态监听
 */
public interface IServiceConnectListener {

    void onServiceConnected();

    void onServiceDisConnected(int state);
}
