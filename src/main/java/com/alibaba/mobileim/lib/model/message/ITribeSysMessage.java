package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.ITribeSysMsg;

/**
 * 群系统消息（群名、验证方式等的变动通知）
 */
public interface ITribeSysMessage extends IMessage, ITribeSysMsg {
}
