/*
 * Wraps an IIChannelCallback. It logs each failure with the account and timeout penalty, then
 * passes both outcomes on unchanged.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * 消息类请求的应答包装：结果原样转给 callback；超时失败时记下该账号的超时处罚时长
 */
public class WXIMAsycCallbackWrapper implements IIChannelCallback {
	private static final String TAG = "WXIMAsycCallbackWrapper";

	private final IIChannelCallback mCallback;
	private final WXContextDefault mContext;
	private final int mTimeoutPenalty;

	public WXIMAsycCallbackWrapper(IIChannelCallback callback, WXContextDefault context, int timeoutPenalty) {
		mCallback = callback;
		mContext = context;
		mTimeoutPenalty = timeoutPenalty;
	}

	@Override
	public void ResponseSuccess(int cmdId, byte[] rspData) {
		// A null inner callback turns success into a no-op.
		if (mCallback != null) {
			mCallback.ResponseSuccess(cmdId, rspData);
		}
	}

	@Override
	public void ResponseFail(int cmdId, int errCode, byte[] reqData) {
		// The account appears as null in the log when no context was given. Failures are logged
		// even when there is no callback to forward to.
		WxLog.w(TAG, "ResponseFail cmdId=" + cmdId + " errCode=" + errCode + " account="
				+ (mContext != null ? mContext.getAccount() : null) + " timeoutPenalty=" + mTimeoutPenalty);
		if (mCallback != null) {
			mCallback.ResponseFail(cmdId, errCode, reqData);
		}
	}
}
