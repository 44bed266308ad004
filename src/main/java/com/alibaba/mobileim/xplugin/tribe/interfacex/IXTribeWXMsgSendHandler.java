/*
 * Declares sending a group message in chunks, given the account, a ChunkPosition, the message, a
 * long cid and a type, with the result reported through the callback.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.ChunkPosition;

public interface IXTribeWXMsgSendHandler {
	public void sendTribeChunkMessage(EgoAccount account, ChunkPosition chunkPostion, IWxCallback callback, IMsg mMessage, final long cid, int type);
}
