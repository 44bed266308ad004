/*
 * Fetches recent messages for several peers in one cloud request and returns them grouped by peer.
 * internalRequest sends the actor, the count and the uid map over the TCP channel, with this
 * object as the response callback. parseTcpResult decodes each returned item's uid and collects
 * its messages and next key, then calls the caller with the server time in seconds, the message
 * map, the next-key map and the byte length of the response. A 60-second main-looper timer sets
 * mIsTimeOut and reports error 0; results arriving after that are ignored.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.common.CloudTcpChannelSocket;
import com.alibaba.mobileim.channel.cloud.itf.CloudGetRecentBatchMsgRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncP2PBatchRecentMessageCallback extends CloudRequestCallback {
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Passed to the request as given; the shape of the map values is decided by
	 * CloudGetRecentBatchMsgRequest.
	 */
	private Map<String, Long> mUidMap;
	private int mCount;
	/**
	 * Set only by the timer; it is checked on entry to internalRequest, onSuccess and parsing, and
	 * again just before success is delivered.
	 */
	private boolean mIsTimeOut;

	public SyncP2PBatchRecentMessageCallback(EgoAccount ego, Map<String, Long> uidMap, int appId, int count,
			IWxCallback callback) {
		super(ego, appId, callback);
		mUidMap = uidMap;
		mIsTimeOut = false;
		mCount = count;
	}

	@Override
	public void request() {
		handler.postDelayed(mTimeout, 60000L);
		super.request();
	}
	
	@Override
	public void onSuccess(Object... result) {
		// A reply arriving after the timeout has already reported error 0 is dropped.
		if (mIsTimeOut)
			return;
		if (result != null && result.length == 1) {
			String retStr = (String) result[0];
			if (retStr != null) {
				parseResult(retStr.getBytes());
				return;
			}
			WxLog.d("CloudRequestCallback", retStr);
		}
		// Any result that is not a single non-null string becomes error 0.
		onError(0, "");
	}



	@Override
	public void onError(int code, String info) {
		// Cancels the pending timeout before the base error handling, so the caller does not also
		// get the timeout error.
		handler.removeCallbacks(mTimeout);
		super.onError(code, info);
	}

	@Override
	protected void internalRequest() {
		if (mIsTimeOut)
			return;
		CloudGetRecentBatchMsgRequest request = new CloudGetRecentBatchMsgRequest();
		request.addActor(getActor());
		request.addCount(mCount);
		request.addUids(mUidMap);
		CloudTcpChannelSocket.request(mEgoAccount, this, getCommonCmd(), request
				.getRequestParamForTcpChannel());
	}

	

	private void parseTcpResult(byte[] result) {
		if (mIsTimeOut)
			return;
		try {
			// The raw byte length of the reply is passed through to the caller as the last success
			// argument.
			int resSize = result.length;
			String tt = new String(result);
			WxLog.v("CloudRequestCallback", "demo.user " + tt);
			JSONObject jsonObj = new JSONObject(tt);
			int errorCode = jsonObj.getInt("code");
			if (errorCode == 0) {
				Map<String, List<IMsg>> data = new HashMap<String, List<IMsg>>();
				Map<String, String> nextKeys = new HashMap<String, String>();

				JSONObject jsonResult = jsonObj.getJSONObject("result");
				String loginId = mEgoAccount.getID();
				JSONArray jsonItems = jsonResult.getJSONArray("items");
				int itemLength = jsonItems.length();
				for (int i = 0; i < itemLength; i++) {
					JSONObject jsonItem = jsonItems.optJSONObject(i);
					// Items are keyed by the decoded uid; if two items decode to the same id, the
					// later one replaces the earlier one in both maps.
					String actor = Base64Util.fetchDecodeLongUserId(jsonItem.getString("uid"));
					String nextKey = jsonItem.getString("next_key");
					List<IMsg> jsonMsgs = CloudChatSyncUtil.parseCloudRecentMsgContent(jsonItem, loginId, actor);
					data.put(actor, jsonMsgs);
					nextKeys.put(actor, nextKey);
				}
				// Checked again after parsing, so a timeout that fired during the loop suppresses
				// the success call.
				if(mIsTimeOut){
					return;
				}
				handler.removeCallbacks(mTimeout);
				// The caller gets the current server time in seconds as the first success
				// argument.
				long timestampFromServer = mEgoAccount.getServerTime()/1000;
				mCallback.onSuccess(timestampFromServer,data,nextKeys,resSize);
			} else if (!reponseError(errorCode)) {
				onError();
				if (mAppId == 2)
					TBS.Ext.commitEvent(24207, 0, tt, "0");
			}
		} catch (JSONException e) {
			onError();
		} catch (Exception e) {
			onError();
		}
	}

	private void parseResult(byte[] result) {
		parseTcpResult(result);
	}

	/**
	 * Reports error 0 directly to the caller's callback, without going through the overridden
	 * onError or the base class.
	 */
	private void onError() {
		handler.removeCallbacks(mTimeout);
		mCallback.onError(0, null);
	}

	@Override
	protected int getCommonCmd() {
		// The command is chosen by the global app id: 4107 for app id 1, otherwise 4106.
		return IMChannel.getAppId() == 1 ? 4107
				: 4106;
	}

	private Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			mIsTimeOut = true;
			if (mCallback != null)
				mCallback.onError(0, "");
		}
	};

	/**
	 * Handles no codes.
	 */
	private boolean reponseError(int errorCode) {
		return false;
	}
}
