/*
 * Turns cloud message sync on or off. internalRequest sends a CloudChgQStatRequest with stat 1 or
 * 0 under command 8195. On a code 0 reply, onSuccess stores the new state through setCloudIsOpened
 * before passing the boolean to the caller.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudChgQStatRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开或关闭漫游消息；成功后记下新的开通状态
 */
public class OpenSyncStateCallback extends CloudRequestCallback {
	private static final String TAG = "OpenSyncStateCallback";
	private boolean mOn;

	public OpenSyncStateCallback(EgoAccount ego, int appId, boolean on, IWxCallback callback) {
		super(ego, appId, callback);
		mOn = on;
	}

	@Override
	protected void internalRequest() {
		CloudChgQStatRequest request = new CloudChgQStatRequest();
		String actor = getActor();
		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addNow(timestamp);
		request.addStat(mOn ? 1 : 0);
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
		return 8195;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1 && result[0] instanceof String) {
			try {
				JSONObject json = new JSONObject((String) result[0]);
				int code = json.getInt("code");
				if (code == 0) {
					try {
						// The local state is updated before the caller hears of success. If
						// storing it fails, the failure is only logged and the caller still gets
						// onSuccess(mOn).
						mSyncEnv.setCloudIsOpened(mOn);
					} catch (Exception e) {
						WxLog.e("WxException", e.getMessage(), e);
					}
					if (mCallback != null) {
						mCallback.onSuccess(mOn);
					}
					return;
				}
				onError(code, json.optString("result"));
				return;
			} catch (JSONException e) {
				// Unparsable replies are logged as a warning and end as error 11.
				WxLog.w(TAG, "onSuccess", e);
			}
		}
		onError(11, "");
	}
}
