/*
 * Removes one shop conversation from the account's recent contact list. The uid is converted to
 * its long form, encoded, and sent as uid under command 4105, with actor, time, token and key
 * filled as in the other cloud requests.
 */
package com.alibaba.mobileim.channel.cloud.contact;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudBaseRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务端最近联系人列表中删除一个店铺会话
 */
public class DelLatestShopContactCallback extends CloudRequestCallback {
	private static final String TAG = "DelLatestShopContactCallback";
	private String mUid;

	public DelLatestShopContactCallback(EgoAccount ego, String uid, int appId, IWxCallback callback) {
		super(ego, appId, callback);
		mUid = uid;
	}

	@Override
	protected void internalRequest() {
		final String actor = getActor();
		final long timestamp = mEgoAccount.getServerTime() / 1000;
		// Conversion happens when the request is built, not in the constructor, so mUid is read
		// only at send time.
		final String uid = Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(mUid));
		CloudBaseRequest request = new CloudBaseRequest() {
			{
				try {
					jsonObject.put("uid", uid);
				} catch (JSONException e) {
					WxLog.e(TAG, e.getMessage(), e);
				}
			}
		};
		request.addActor(actor);
		request.addNow(timestamp);
		// Errors reading the token or key are only logged and do not stop the request.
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
		return 4105;
	}

	@Override
	public void onSuccess(Object... result) {
		// Success needs a single string reply with code 0, and the caller's onSuccess then gets no
		// arguments. Unparsable JSON or a missing code falls through to error 11.
		if (result != null && result.length == 1 && result[0] instanceof String) {
			try {
				JSONObject json = new JSONObject((String) result[0]);
				int code = json.getInt("code");
				if (code != 0) {
					onError(code, json.optString("result"));
					return;
				}
				if (mCallback != null) {
					mCallback.onSuccess();
				}
				return;
			} catch (JSONException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}
		onError(11, "");
	}
}
