package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.message.IMsg;

/**
 * 把要发送的消息打成协议的消息体
 */
public interface ISocketMsgPacker {

	/**
	 * @param targetId 接收方（utf8 编码的 id），群发时为 null
	 * @return 消息体，打包失败时为 null
	 */
	byte[] packMessage(IMsg msg, String targetId);
}
