/*
 * Subclass of SyncP2PMessageCallback that only reorders the constructor arguments, moving isSeller
 * to the end of the super call; it overrides nothing.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 同步与一个账号（卖家为店铺账号组）的单聊漫游消息：卖家走店铺漫游命令
 */
public class SyncGroupMessageCallback extends SyncP2PMessageCallback {

	public SyncGroupMessageCallback(EgoAccount ego, boolean isSeller, int appId, IWxCallback callback, String id,
			long startTime, long endTime, int count, String nextKey, boolean needVerify) {
		super(ego, appId, callback, id, startTime, endTime, count, nextKey, needVerify, isSeller);
	}
}
