/*
 * One method marks an outgoing send request as a device message. The other turns raw message
 * bytes, together with message id, sender id, nickname and send time, into a MessageItem.
 */
package com.alibaba.mobileim.xplugin.support;

import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.message.MessageItem;

/**
 * 支持插件提供的设备消息处理（由ISupportPluginWxSdkFactory创建）
 */
public interface IXDeviceMsgBProcesser {
    public void setMsgTypeForQianniuDeviceMsg(ImReqSendimmessage req);

    public MessageItem unpackDeviceMessage(byte[] message, long msgId, String sendId, String nickName, int sendTime);
}
