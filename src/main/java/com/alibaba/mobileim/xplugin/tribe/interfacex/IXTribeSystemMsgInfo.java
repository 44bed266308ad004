/*
 * One method maps a tribe id and a system message to list text, with a callback for a later
 * update.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 群系统消息在会话列表中显示的文字；需要异步取昵称时先返回已有文字，取到后经callback回传
 */
public interface IXTribeSystemMsgInfo {
	String getMessageInfo(long tribeId, YWMessage ywMessage, IWxCallback callback);
}
