/*
 * Runs the message sync for one peer by building a CloudBinaryLogRequest from the inherited
 * bounds, count and next key, and sending it over the TCP channel. The fast and normal paths share
 * one builder and differ only in the op type. Replies are converted by CloudChatSyncUtil using the
 * logged-in account's id and the peer id.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.itf.CloudBinaryLogRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONObject;

public class SyncP2PMessageCallback extends SyncMessageCallback {
	/**
	 * Peer id as given by the caller; it is converted to another id form and encoded only when a
	 * request is built.
	 */
	private String mUserId;
	private boolean enableShopCloud;
	private static final String TAG = SyncP2PMessageCallback.class.getSimpleName();

	public SyncP2PMessageCallback(EgoAccount ego, int appId, IWxCallback callback, String id, long startTime,
			long endTime, int count, String nextKey, boolean needVerify, boolean enableShopCloud) {
		super(ego, appId, callback, startTime, endTime, count, nextKey, needVerify);
		mUserId = id;
		this.enableShopCloud = enableShopCloud;
	}

	@Override
	protected void syncMessages() {
		syncMessages(false);
	}

	@Override
	protected void syncFastMessages() {
		syncMessages(true);
	}

	/**
	 * Returns at once after a timeout, so retries started by responses add no traffic.
	 */
	private void syncMessages(boolean isFast)  {
		if(isTimeOut){
			return;
		}
		CloudBinaryLogRequest request = new CloudBinaryLogRequest();
		String actor = getActor();
		String sender = Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(mUserId));
		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addUid(sender);
		// If the key or the token cannot be fetched, the failure is logged and the request goes
		// out without them.
		try {
			request.addKey(mSyncEnv.getCloudUniqKey());
			request.addToken(mSyncEnv.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			WxLog.e("WxSdk", e.getMessage(), e);
		}
		request.addCount(mCount);
		request.addOrder("1");
		request.addNow(timestamp);
		// The older bound mEndTime is sent as btime and mStartTime as etime, matching the mEndTime
		// < mStartTime check in the base class.
		request.addBtime(mEndTime);
		request.addEtime(mStartTime);
		// A null next key removes the field, which is how the 50025 retry restarts from the
		// beginning of the range.
		if (mNextKey == null) {
			request.removeNextKey();
		} else {
			request.addNextkey(mNextKey);
		}
		// The fast path differs from the normal one only by op type 1.
		if (isFast)
			request.addopType(1);
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	protected List<IMsg> convertMessages(JSONObject jsonResult) {
		return CloudChatSyncUtil.parseCloudMsgContent(jsonResult, mEgoAccount.getID(), mUserId);
	}
	
	@Override
	protected int getCommonCmd() {
		WxLog.e(TAG, "enableShopCloud " + enableShopCloud);
		// Command 4099 is used for app id 1 or when enableShopCloud is set; otherwise 4098 is
		// used.
		return (IMChannel.getAppId() == 1 || enableShopCloud) ? 4099
				: 4098;
	}
}
