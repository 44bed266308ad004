/*
 * Turns raw channel responses into IWxCallback results. On success it instantiates the response
 * class by reflection, unpacks the bytes into it and returns the object. Unpack problems are
 * reported as error 11, and channel failures pass their own error code through with an empty
 * message.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.util.WxLog;

/**
 * 通道请求的默认应答处理：把应答数据解成 rspClass 的对象交给 callback；解包失败报 11，通道失败报通道的错误码
 */
public class WXServiceCallbackDefault implements IIChannelCallback {
	private static final String TAG = "WXServiceCallbackDefault";

	private IWxCallback mCallback;
	private int mCmdId;
	private Class<? extends ItfPacker> mRspClass;

	public WXServiceCallbackDefault(IWxCallback callback, int cmdId, Class<? extends ItfPacker> rspClass) {
		mCallback = callback;
		mCmdId = cmdId;
		mRspClass = rspClass;
	}

	@Override
	public void ResponseSuccess(int cmdId, byte[] rspData) {
		if (mCallback == null) {
			return;
		}
		// With no response class, success is reported without a payload and the bytes are ignored.
		if (mRspClass == null) {
			mCallback.onSuccess();
			return;
		}
		ItfPacker rsp;
		int ret;
		try {
			// newInstance needs an accessible no-argument constructor. If it is missing, the
			// Throwable catch reports it as error 11, the same as a bad payload.
			rsp = mRspClass.newInstance();
			ret = rsp.unpackData(rspData);
		} catch (Throwable e) {
			WxLog.e(TAG, "unpack " + mRspClass.getSimpleName() + " cmdId=" + mCmdId, e);
			mCallback.onError(11, "unpack error");
			return;
		}
		// Any non-zero unpack result is treated as failure. For example, a packer that returns 1
		// on a bad payload also produces error 11.
		if (ret != 0) {
			WxLog.w(TAG, "unpack " + mRspClass.getSimpleName() + " ret=" + ret);
			mCallback.onError(11, "unpack error");
			return;
		}
		mCallback.onSuccess(rsp);
	}

	@Override
	public void ResponseFail(int cmdId, int errCode, byte[] reqData) {
		WxLog.w(TAG, "ResponseFail cmdId=" + cmdId + " errCode=" + errCode);
		if (mCallback != null) {
			// The channel's error code is passed on as is. The request bytes are dropped.
			mCallback.onError(errCode, "");
		}
	}
}
