/*
 * Declares one callback that hands a plugin notice and its message type to the listener.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

/**
 * 插件消息（订阅号、运营、系统消息）的通知；返回是否已处理
 */
public interface IPluginCallback {

	boolean onPushPlugin(NotifyPlugin plugin, int pluginMsgType, boolean dingdong);
}
