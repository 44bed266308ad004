/*
 * Base for cloud requests that also act as their own reply callback. request runs the subclass's
 * internalRequest, which builds the parameters and calls requestTcpChannel; that sends them under
 * the subclass's command number with this object as the receiver. Errors and progress are
 * forwarded to the caller's callback, and answerResult lets a subclass check the reply code and
 * pull out the result object.
 */
package com.alibaba.mobileim.channel.cloud.common;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.util.AccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫游（云）请求的基类：request() 调 internalRequest() 组请求，requestTcpChannel 以 getCommonCmd()
 * 发出，应答回到本对象的 onSuccess/onError，再转给调用方的 mCallback
 */
public abstract class CloudRequestCallback implements IWxCallback {

	protected EgoAccount mEgoAccount;
	protected IEgoAccount mSyncEnv;
	protected int mAppId;
	protected IWxCallback mCallback;
	/** 走 TCP 通道（通用命令）发请求；本版本的漫游请求都走 TCP */
	protected boolean mUseTcpChannel = true;

	public CloudRequestCallback(EgoAccount ego, int appId, IWxCallback callback) {
		mEgoAccount = ego;
		// A null account leaves mSyncEnv null as well.
		mSyncEnv = ego != null ? ego.asInterface() : null;
		mAppId = appId;
		mCallback = callback;
	}

	public void setUseTcpChannel(boolean useTcpChannel) {
		mUseTcpChannel = useTcpChannel;
	}

	public void request() {
		internalRequest();
	}

	protected abstract void internalRequest();

	protected abstract int getCommonCmd();

	/** 当前账号的淘宝长 id（cntaobao 前缀） */
	protected String getActor() {
		return AccountUtils.hupanIdToTbId(mEgoAccount.getID());
	}

	protected void requestTcpChannel(String reqParam) {
		CloudTcpChannelSocket.request(mEgoAccount, this, getCommonCmd(), reqParam);
	}

	@Override
	public void onError(int code, String info) {
		if (mCallback != null) {
			mCallback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (mCallback != null) {
			mCallback.onProgress(progress);
		}
	}

	/**
	 * 应答 code 为 0 时返回其 result 对象；否则把错误交给 onError 并返回 null
	 */
	protected JSONObject answerResult(Object... result) {
		if (result == null || result.length != 1 || result[0] == null) {
			onError(11, "");
			return null;
		}
		try {
			JSONObject json = new JSONObject(result[0].toString());
			// A reply without code is treated as -1, so it is an error. For example,
			// {"code":0,"result":{...}} returns the inner object, while {"code":5,"result":"busy"}
			// reports 5 with "busy".
			if (json.optInt("code", -1) != 0) {
				onError(json.optInt("code", -1), json.optString("result"));
				return null;
			}
			// A code 0 reply whose result is missing or is not an object throws here and ends as
			// error 11.
			return json.getJSONObject("result");
		} catch (JSONException e) {
			onError(11, e.getMessage());
			return null;
		}
	}
}
