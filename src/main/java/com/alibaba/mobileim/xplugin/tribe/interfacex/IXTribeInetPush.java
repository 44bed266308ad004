/*
 * Two entry points for tribe data from the channel. notifyTribeMsg takes the operation as a string
 * together with bind and time-seed arguments. unpackTribeMessages takes a typed WXTribeOperation,
 * a MessageItem list and an IChannelListener. Both need the channel context, the raw data, an app
 * id and a uuid.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.service.WXContextDefault;

import java.util.List;

/**
 * 群插件处理推送下来的群消息
 */
public interface IXTribeInetPush {
    public void notifyTribeMsg(WXContextDefault wxContext, String operation, String data, int bizAppId, int appId,
                               String uuid, boolean isOnlyNotBind, long timeSeed);

    public void unpackTribeMessages(WXContextDefault wxContext, WXType.WXTribeOperation operation, String data,
                                    List<MessageItem> msgList, IChannelListener listener, int appId, String uuid);
}
