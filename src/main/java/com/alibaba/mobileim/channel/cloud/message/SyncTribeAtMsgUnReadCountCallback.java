/*
 * Queries under command 4111 the unread counts for several @ messages in one group. The query
 * items are sent unchanged, and the server's JSON answer is passed to the caller as-is, without
 * parsing.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeAtMsgUnReadCountRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 群里若干条 @ 消息的未读人数（每条为 [消息 id, 发送者, ...]）：成功时回调服务端结果的 JSON
 */
public class SyncTribeAtMsgUnReadCountCallback extends CloudRequestCallback {
	private long mTribeId;
	/**
	 * One inner list per message being queried. It is handed to addItems as given, so its shape
	 * must match what the request expects.
	 */
	private List<List<Object>> mQueryCondition;

	public SyncTribeAtMsgUnReadCountCallback(EgoAccount ego, int appId, IWxCallback callback, long tribeId,
			List<List<Object>> queryCondition) {
		super(ego, appId, callback);
		mTribeId = tribeId;
		mQueryCondition = queryCondition;
	}

	@Override
	protected void internalRequest() {
		CloudTribeAtMsgUnReadCountRequest request = new CloudTribeAtMsgUnReadCountRequest();
		request.addActor(getActor());
		request.addTribeId(mTribeId);
		request.addItems(mQueryCondition);
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return 4111;
	}

	@Override
	public void onSuccess(Object... result) {
		JSONObject answer = answerResult(result);
		if (answer != null && mCallback != null) {
			// The callback receives the raw JSONObject, so the caller does its own field reading.
			mCallback.onSuccess(answer);
		}
	}
}
