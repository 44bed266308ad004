/*
 * Encodes the server-time reply as an INT32 return code followed by an INT64 server time, each
 * tagged with its type. unpackData restores both in order and returns 0, or 3, 5 or 7 on a short
 * count, a tag mismatch or another exception.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 服务器时间应答，毫秒
 */
public class ImRspGetServerTime extends PackData implements ItfPacker {
	private int retcode_;
	private long serverTime_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public long getServerTime() {
		return serverTime_;
	}

	public void setServerTime(long value) {
		serverTime_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_INT64);
		// The time is 64-bit, so millisecond values beyond the 32-bit range, for example
		// 1,700,000,000,000, fit without truncation.
		packLong(serverTime_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			retcode_ = this.unpackInt();
			// A time sent with a 32-bit tag is not accepted. It returns code 5, and retcode_ is
			// already set by then.
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			serverTime_ = this.unpackLong();
		} catch (PackException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
