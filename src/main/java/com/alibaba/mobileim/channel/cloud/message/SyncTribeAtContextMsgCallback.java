/*
 * Fetches the group messages around one message and hands them to the caller as a message list.
 * internalRequest builds a CloudTribeLogRequest from the constructor's fields and sends it over
 * the TCP channel under command 4102. onSuccess parses the answer into messages for the caller.
 * The anchor time is mTime when positive, else mCreateTime. A backward query ends at the anchor; a
 * forward one starts there; the open side is sent as 0.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeLogRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONObject;

/**
 * 群里一条消息（如 @ 消息）前或后的漫游消息（上下文）：从消息的时间起向前（backward）或向后取 count 条，
 * 成功时回调消息列表
 */
public class SyncTribeAtContextMsgCallback extends CloudRequestCallback {
	private long mCreateTime;
	private String mAuthorId;
	private long mTime;
	private int mCount;
	private int mReadSeq;
	private boolean mBackward;
	private long mTribeId;

	public SyncTribeAtContextMsgCallback(EgoAccount ego, int appId, IWxCallback callback, long createTime,
			String authorId, long time, int count, int readSeq, boolean backward, long tribeId) {
		super(ego, appId, callback);
		mCreateTime = createTime;
		mAuthorId = authorId;
		mTime = time;
		mCount = count;
		mReadSeq = readSeq;
		mBackward = backward;
		mTribeId = tribeId;
	}

	@Override
	protected void internalRequest() {
		CloudTribeLogRequest request = new CloudTribeLogRequest();
		String actor = getActor();
		// Server time is divided by 1000 to get seconds. The same value goes into both the token
		// and the now field, so they agree.
		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addTribeid(mTribeId);
		// A failure while adding the key or the token is only logged, and the request is still
		// sent without it.
		try {
			request.addKey(mSyncEnv.getCloudUniqKey());
			request.addToken(mSyncEnv.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			WxLog.e("WxSdk", e.getMessage(), e);
		}
		// For example, mTime 0 and mCreateTime 1700 give an anchor of 1700. With mTime 1800 the
		// anchor would be 1800 whatever the create time.
		long at = mTime > 0 ? mTime : mCreateTime;
		request.addCount(mCount);
		request.addOrder("1");
		request.addNow(timestamp);
		// 向前：到这条消息为止；向后：从这条消息起
		request.addBtime(mBackward ? 0 : at);
		request.addEtime(mBackward ? at : 0);
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return 4102;
	}

	@Override
	public void onSuccess(Object... result) {
		JSONObject answer = answerResult(result);
		// When answerResult yields null or no callback was given, nothing is reported from here.
		if (answer != null && mCallback != null) {
			mCallback.onSuccess(CloudChatSyncUtil.parseCloudMsgContent(answer, mEgoAccount.getID(), null));
		}
	}
}
