/*
 * Verifies the independent sync password under command 8196. The password is sent as an MD5 hash
 * along with token and key. onSuccess parses the single String answer and checks its code: 0
 * passes the original string on; any other code becomes onError with the answer's result text.
 * Malformed answers end in error 11.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudChgQStatRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验漫游消息的独立密码；结果 JSON 原样交给调用方
 */
public class VerifySyncPwdCallback extends CloudRequestCallback {
	private String mPwd;

	public VerifySyncPwdCallback(EgoAccount ego, int appId, IWxCallback callback, String pwd) {
		super(ego, appId, callback);
		mPwd = pwd;
	}

	@Override
	protected void internalRequest() {
		CloudChgQStatRequest request = new CloudChgQStatRequest();
		String actor = getActor();
		long timestamp = mEgoAccount.getServerTime() / 1000;
		request.addActor(actor);
		request.addNow(timestamp);
		// Only the MD5 value from WXUtil is sent, never the plain password.
		request.addQpwd(WXUtil.getMD5Value(mPwd));
		// A token or key failure is only logged, and the request is still sent.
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
		return 8196;
	}

	@Override
	public void onSuccess(Object... result) {
		// Exactly one String result is expected. Any other shape skips to the final onError(11,
		// "").
		if (result != null && result.length == 1 && result[0] instanceof String) {
			try {
				JSONObject json = new JSONObject((String) result[0]);
				int code = json.getInt("code");
				// For example, {"code":0} passes the whole JSON text on. {"code":3,"result":"x"}
				// reports onError(3, "x").
				if (code == 0) {
					if (mCallback != null) {
						mCallback.onSuccess(result[0]);
					}
				} else {
					onError(code, json.optString("result"));
				}
				// This return keeps a handled answer from also reaching the fallback error below.
				return;
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		onError(11, "");
	}
}
