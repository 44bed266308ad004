/*
 * Syncs the roaming messages of one group on top of SyncMessageCallback. It supplies the request
 * building, the message conversion and command 4102. The normal and fast overrides share one
 * builder and differ only in adding opType 1. The time range, count, next key and timeout flag
 * come from the base class fields.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeLogRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.List;

import org.json.JSONObject;

/**
 * 同步一个群的漫游消息
 */
public class SyncTribeMessageCallback extends SyncMessageCallback {
	private long mTribeId;

	public SyncTribeMessageCallback(EgoAccount ego, int appId, IWxCallback callback, long tribeId, long startTime,
			long endTime, int count, String nextKey, boolean needVerify) {
		super(ego, appId, callback, startTime, endTime, count, nextKey, needVerify);
		mTribeId = tribeId;
	}

	@Override
	protected void syncMessages() {
		syncMessages(false);
	}

	@Override
	protected void syncFastMessages() {
		syncMessages(true);
	}

	private void syncMessages(boolean isFast) {
		// Once isTimeOut is set, no further request is sent.
		if (isTimeOut) {
			return;
		}
		CloudTribeLogRequest request = new CloudTribeLogRequest();
		String actor = getActor();
		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addTribeid(mTribeId);
		// A key or token failure is only logged, and the request still goes out.
		try {
			request.addKey(mSyncEnv.getCloudUniqKey());
			request.addToken(mSyncEnv.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			WxLog.e("WxSdk", e.getMessage(), e);
		}
		request.addCount(mCount);
		request.addOrder("1");
		request.addNow(timestamp);
		// The begin time gets mEndTime and the end time gets mStartTime. Keep this mapping when
		// touching either value.
		request.addBtime(mEndTime);
		request.addEtime(mStartTime);
		// The next key is added only when non-null, so a first request carries none.
		if (mNextKey != null) {
			request.addNextkey(mNextKey);
		}
		if (isFast) {
			// The fast path is distinguished only by opType 1. Everything else is identical.
			request.addopType(1);
		}
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected List<IMsg> convertMessages(JSONObject jsonResult) {
		// Parsing uses the account id, as the other group message callbacks do.
		return CloudChatSyncUtil.parseCloudMsgContent(jsonResult, mEgoAccount.getID(), null);
	}

	@Override
	protected int getCommonCmd() {
		return 4102;
	}
}
