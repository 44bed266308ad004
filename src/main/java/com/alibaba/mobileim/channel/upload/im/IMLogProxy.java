/*
 * Adapts the upload library's IANLog interface to WxLog: each level forwards to the matching WxLog
 * method under the fixed tag "IMUpload", folding the caller's tag into the message as "tag:msg"
 * and passing any Throwable through unchanged.
 */
package com.alibaba.mobileim.channel.upload.im;

import com.alibaba.mobileim.channel.util.WxLog;

import com.alibaba.anynetwork.log.IANLog;

public class IMLogProxy implements IANLog{

	public void v(String tag, String msg) {
		WxLog.v("IMUpload", tag+":"+msg);
	}

	@Override
	public void d(String tag, String msg) {
		WxLog.d("IMUpload", tag+":"+msg);
	}

	@Override
	public void i(String tag, String msg) {
		WxLog.i("IMUpload", tag+":"+msg);
	}

	public void w(String tag, String msg) {
		WxLog.w("IMUpload", tag+":"+msg);
	}

	@Override
	public void e(String tag, String msg) {
		WxLog.e("IMUpload", tag+":"+msg);
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
		WxLog.e("IMUpload", tag+":"+msg,tr);
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
		WxLog.w("IMUpload", tag+":"+msg,tr);
	}

}
