/*
 * Receiver for what the amp tribe channel pushes: message batches by tribe id, single operation
 * messages and typed events by conversation id, read-time updates for one tribe or many, and other
 * tribe messages.
 */
package com.alibaba.mobileim.tribe.conversation.amp;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IReadedNotify;

import java.util.List;

/**
 * amp群通道推来的群消息、群事件和已读回执
 */
public interface IAmpTribeMessageCallback {

	void onAmpTribeMessage(String tribeId, List<IMsg> msgItems);

	void onAmpTribeOperationMessage(String conversationId, IMsg msgItem);

	void onAmpTribeEvent(String conversationId, WXType.WXTribeMsgType subType);

	/**
	 * Read times use the numeric tid, while the message callbacks above use string ids.
	 */
	void onTribeReadTime(long tid, int timestamp);

	void onTribeReadTimes(List<IReadedNotify> readedNotifyList, boolean dataExchangeFinish);

	void onOtherTribeMsg(String entityName, String uid, int subType, int ver_req, String info,
			boolean dataExchangeFinish);
}
