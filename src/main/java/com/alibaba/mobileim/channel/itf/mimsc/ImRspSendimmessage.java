/*
 * Holds the result of sending a message: the return code and send times, filled by the native
 * unpackData, while packData produces nothing. Both time getters use the device clock whenever
 * retcode_ is nonzero.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.util.WxLog;

public class ImRspSendimmessage implements ItfPacker {
	public static final int CMD_ID = android.R.attr.targetPackage;
	private int retcode_;
	private int sendTime_;
	private long sendTimeMillis_;

	/*
	 * Reply time, seconds; the current time on failure
	 * 此时间单位为秒
	 */
	public int getSendTime() {
		if(retcode_ == 0){
			return sendTime_;
		}else{
			WxLog.w("ItfPacker", "ImRspSendimmessage retcode_ = "+retcode_);
			// Integer division drops the milliseconds, so 12,345 ms gives 12.
			return (int) (System.currentTimeMillis() / 1000L);
		}
	}
	
	/*
	 * Reply time, milliseconds; the current time on failure
	 * 此时间单位为毫秒
	 */
	public long getSendTimeMillis(){
		if(retcode_ == 0){
			return sendTimeMillis_;
		}else{
			WxLog.w("ItfPacker", "ImRspSendimmessage retcode_ = "+retcode_);
			return System.currentTimeMillis();
		}
	}

	public byte[] packData() {
		return null;
	}

	public native int unpackData(byte[] buf);
}
