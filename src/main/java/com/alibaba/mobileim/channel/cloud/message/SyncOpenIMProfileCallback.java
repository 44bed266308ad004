/*
 * Fetches cloud profiles for a list of OpenIM user ids under command 12289. internalRequest sends
 * the ids in a uids array with actor, time, token and key. onSuccess passes the reply's result
 * field to the caller as a string.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudProfileRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从云端取 OpenIM 用户资料；成功时把 result 的 JSON 文本交给调用方
 */
public class SyncOpenIMProfileCallback extends CloudRequestCallback {
	private List<String> mUserIds;

	public SyncOpenIMProfileCallback(EgoAccount ego, int appId, List<String> userIds, IWxCallback callback) {
		super(ego, appId, callback);
		mUserIds = userIds;
	}

	@Override
	protected void internalRequest() {
		CloudProfileRequest request = new CloudProfileRequest();
		String actor = getActor();
		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addNow(timestamp);
		// Unlike the contact requests, ids are sent unchanged, not converted or encoded. A null
		// list sends an empty array.
		JSONArray uids = new JSONArray();
		if (mUserIds != null) {
			for (String uid : mUserIds) {
				uids.put(uid);
			}
		}
		request.addUids(uids);
		try {
			request.addToken(mSyncEnv.getCloudToken(), timestamp, actor);
			request.addKey(mSyncEnv.getCloudUniqKey());
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		requestTcpChannel(request.getRequestParamForTcpChannel());
	}

	@Override
	protected int getCommonCmd() {
		return 12289;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1 && result[0] instanceof String) {
			try {
				JSONObject json = new JSONObject((String) result[0]);
				int code = json.getInt("code");
				if (code == 0) {
					if (mCallback != null) {
						// optString gives the JSON text when result is an object, and an empty
						// string when result is absent.
						mCallback.onSuccess(json.optString("result"));
					}
				} else {
					onError(code, json.optString("result"));
				}
				return;
			} catch (JSONException e) {
				// A malformed reply is logged and ends as error 11.
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		onError(11, "");
	}
}
