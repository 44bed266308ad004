/*
 * Declares the callbacks through which the channel layer delivers login state changes, pushed
 * messages and plugin notices, read receipts and read positions, contact and group notices,
 * security results, and configuration changes. OfflineMsgMgr is one caller: it splits offline
 * messages per conversation and calls onPushMessage for each conversation.
 */
package com.alibaba.mobileim.channel.service;

import android.os.Bundle;

import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.List;

/**
 * 通道层事件的接收方：登录状态、推送的消息和插件消息、已读回执、好友和分组通知等。
 * 返回 boolean 的方法返回是否已处理（决定回执结果）
 */
public interface IChannelListener {

	void doLoggingIn();

	/** param3..param7 为登录应答中原样透传的字段 */
	void loginSuccess(String lid, String userId, String[] loginSrvs, String param3, String param4,
			String param5, String clusterType, String param7, long successTime);

	void reConLoginSuccess();

	void loginFail(String account, int errCode, String errStr, String newestVer, String newVerUrl);

	void logout();

	void logonKickedOff(byte type, String ip, String remark);

	void onUpdateData(String account, String userId, String key, String value);

	void onOtherPlatformLoginStateChange(int appId, byte devType, byte status);

	/**
	 * OfflineMsgMgr calls this once for each conversation that has at least one MessageItem. It
	 * passes appId, uuid and isOnlyNotBind unchanged, and ignores the returned flag.
	 */
	boolean onPushMessage(String conversationId, List<MessageItem> messages, int appId, String uuid,
			boolean isOnlyNotBind);

	/**
	 * Plugin pushes carry their own message type. The boolean result follows the same
	 * handled-or-not rule as onPushMessage.
	 */
	boolean onPushPlugin(NotifyPlugin plugin, int pluginMsgType, String uuid, boolean isOnlyNotBind);

	void onPushSyncContactMsg(String targetId, MessageItem msg, boolean isOnlyNotBind);

	void onAmpMessage(byte[] message, String extra);

	void onOrderStatusChange(long orderId, String to, int status);

	void onInputStatus(byte inputStatus, String senderId);

	/**
	 * Receives the messages whose real read receipt has arrived, with the peer they were sent to.
	 */
	void onMsgReallyRead(List<IMsg> msgs, String toId);

	void onContactNotify(byte opType, String peerId, String peerName, String message, String uuid,
			boolean isOnlyNotBind);

	void onRecommendFriend(List<FriendRecommendItem> items, String uuid, boolean isOnlyNotBind);

	void onNtfGroupOperate(byte opType, UserGroup group, int timestamp);

	void onNtfEsSysMsg(int type, Bundle bundle);

	/**
	 * Read positions arrive as ReadTimeItem lists with either a numeric return code or a success
	 * flag. The single forms carry one contact or tribe id with an int timestamp.
	 */
	void onMessageReadTimeRsp(List<ReadTimeItem> items, int retCode);

	void onMessageReadTimes(List<ReadTimeItem> items, boolean success);

	void onTribeMessageReadTimes(List<ReadTimeItem> items, boolean success);

	void onPubMessageReadTimes(List<ReadTimeItem> items, boolean success);

	void onMessageReadTimeNotify(ReadTimeItem item);

	void onMessageReadTime(String contact, int timestamp);

	/**
	 * A tribe is identified by a long id here, while single-chat and other read times use a
	 * contact string.
	 */
	void onTribeMessageReadTime(long tribeId, int timestamp);

	/** 群系统消息：入群、退群、踢人、群资料变更、解散（群插件的推送） */
	boolean onTribeSysMessage(long tribeId, List<ITribeSysMsg> msgs, boolean isOnlyNotBind);

	/** 被邀请入群（群插件的推送） */
	boolean onTribeInvite(long tribeId, String tribeName, int tribeType, String hupanId, String creator,
			String channel, boolean isOnlyNotBind);

	void onPubMessageReadTime(String contact, int timestamp);

	/**
	 * MsgConverter.parseSecurityTips yields this list shape: only non-empty strings, and it may be
	 * empty.
	 */
	void onMsgSecurity(long msgId, String selfId, List<String> tips, int level);

	void onMsgFilter(long msgId, String selfId);

	void onNeedAuthCheck(long msgId, String to, String sessionId);

	void onConfigChanged(List<String> configKeys);
}
