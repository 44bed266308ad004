/*
 * Packs the read-position fetch request as an INT32 flag followed by an INT64 version, each behind
 * its type tag. It unpacks them in the same order and reports failures as codes 3, 5 or 7.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 拉取已读位置请求
 */
public class ImReqReadTimes extends PackData implements ItfPacker {
	private int flag_;
	private long version_;

	public int getFlag() {
		return flag_;
	}

	public void setFlag(int value) {
		flag_ = value;
	}

	public long getVersion() {
		return version_;
	}

	public void setVersion(long value) {
		version_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(flag_);
		// The version field is 64-bit, so it uses FT_INT64 and packLong. Tagging it FT_INT32 would
		// make unpackData reject it with code 5.
		packByte(FT_INT64);
		packLong(version_);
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
			flag_ = this.unpackInt();
			// A message that sends the version as a 32-bit field fails here with code 5 and is not
			// widened.
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			version_ = this.unpackLong();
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
