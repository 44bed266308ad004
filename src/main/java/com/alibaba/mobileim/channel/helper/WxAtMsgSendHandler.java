/*
 * Sends an @-message to a tribe by handing the account, callback, tribe id, message, @ flag, @
 * members and timeout to the SocketChannel singleton.
 */
package com.alibaba.mobileim.channel.helper;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;

import java.util.List;

/**
 * 群里的@消息：带上被@成员(id和昵称)与@标记，经群插件的通道发出
 */
public class WxAtMsgSendHandler {

	public static void sendTribeChunkMessageWithNick(EgoAccount wxContext, ChunkPosition position, IWxCallback cb,
			IMsg msg, long tid, int atFlag, List<TribeAtMember> atMembers, int timeout) {
		// The arguments are reordered to match the channel method, with the callback before the
		// tribe id and the message after it.
		SocketChannel.getInstance().sendTribeAtMessageWithNick(wxContext, cb, tid, msg, atFlag, atMembers, timeout);
	}
}
