/*
 * Adapts a TCP channel reply for the cloud APIs. It checks that exactly one ImRspCommoncmd with a
 * non-empty body arrived, then hands only the body string to the wrapped callback. Every failure
 * is logged with the request parameter string for tracing.
 */
package com.alibaba.mobileim.channel.cloud.common;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.alibaba.mobileim.channel.util.WxLog;

public class CloudTcpChannelCallback implements IWxCallback {
	private static final String TAG = "CloudTcpChannelCallback";
	private IWxCallback mCallback;
	/**
	 * Request parameter text, used only in log and error messages.
	 */
	private String  mReqParam;
	public CloudTcpChannelCallback (IWxCallback callback,String reqParam){
		mCallback = callback;
		mReqParam = reqParam;
	}
	
	
	@Override
	public void onSuccess(Object... result) {
	
		// Shape failures, type failures and an empty body all report code 0.
		if (result == null || result.length != 1) {
			WxLog.e(TAG, "result is err:" + mReqParam);
			if (mCallback != null) {
				mCallback.onError(0, "result error:" + mReqParam);
			}
			return;
		}
		
		if (!(result[0] instanceof ImRspCommoncmd)) {
			WxLog.e(TAG, "onSuccess result type is err:" + mReqParam);
			if (mCallback != null) {
				mCallback.onError(0, "result type is err");
			}
			return;
		} else {
			ImRspCommoncmd rsp = (ImRspCommoncmd) result[0];
			
			if(TextUtils.isEmpty(rsp.getRsp())){
				WxLog.e(TAG, " onSuccess rsp getRsp is empty:" + mReqParam);
				if (mCallback != null) {
					mCallback.onError(0, "rsp getRsp is empty");
				}
				return;
			}
			
			// A nonzero retcode is only logged; the body is still passed to onSuccess, so the
			// wrapped callback sees it as a success.
			if (rsp.getRetcode() != 0) {
				
				WxLog.e(TAG, "onSuccess rsp retcode is " + rsp.getRetcode() + " "+ mReqParam);
				
			}
			if (mCallback != null) {
				mCallback.onSuccess(rsp.getRsp());
			}
		}
	}

	@Override
	public void onError(int code, String info) {
		WxLog.e(TAG, "CloudTcpChannelCallback.onError  is err: code is " + code + "info " + info );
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

}
