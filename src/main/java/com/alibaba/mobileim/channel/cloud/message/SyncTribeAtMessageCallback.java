/*
 * Requests under command 4108 the group messages that @ a user and returns them as a parsed
 * message list. The user defaults to the current account when no at-user id is given.
 * mUsePageTimeStamp picks both the time sent and the range flag, so the two always change
 * together.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeAtMsgFastRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONObject;

/**
 * 群里 @ 某个成员的漫游消息：从 startTime 起取 count 条（usePageTimeStamp 时按页的时间取），
 * 成功时回调消息列表
 */
public class SyncTribeAtMessageCallback extends CloudRequestCallback {
	private long mEndTime;
	private long mTribeId;
	private int mCount;
	private String mAtUserId;
	private boolean mUsePageTimeStamp;
	private long mStartTime;

	public SyncTribeAtMessageCallback(EgoAccount ego, int appId, IWxCallback callback, long endTime, long tribeId,
			int count, String atUserId, boolean usePageTimeStamp, long startTime) {
		super(ego, appId, callback);
		mEndTime = endTime;
		mTribeId = tribeId;
		mCount = count;
		mAtUserId = atUserId;
		mUsePageTimeStamp = usePageTimeStamp;
		mStartTime = startTime;
	}

	@Override
	protected void internalRequest() {
		CloudTribeAtMsgFastRequest request = new CloudTribeAtMsgFastRequest();
		request.addActor(getActor());
		request.addTribeId(mTribeId);
		// A null at-user id queries for the account's own id, the same string used as actor.
		request.addUid(mAtUserId != null ? mAtUserId : getActor());
		// Page mode sends mEndTime with range flag 1. Otherwise it sends mStartTime with range
		// flag 0. Keep this line and the flag line in step.
		request.addTime(mUsePageTimeStamp ? mEndTime : mStartTime);
		request.addCount(mCount);
		request.addRangeFlag(mUsePageTimeStamp ? 1 : 0);
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return 4108;
	}

	@Override
	public void onSuccess(Object... result) {
		JSONObject answer = answerResult(result);
		// The answer is parsed with the account id, the same way as the other message sync
		// callbacks.
		if (answer != null && mCallback != null) {
			mCallback.onSuccess(CloudChatSyncUtil.parseCloudMsgContent(answer, mEgoAccount.getID(), null));
		}
	}
}
