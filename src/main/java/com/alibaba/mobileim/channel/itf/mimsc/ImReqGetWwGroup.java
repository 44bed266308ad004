/*
 * Packs the group-list fetch request as one tagged INT32 timestamp behind a count byte of 1, and
 * unpacks it back into timestamp_. Status codes are 3 for a count below 1, 5 for a wrong tag and 7
 * for any other exception.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 拉取旺旺分组请求
 */
public class ImReqGetWwGroup extends PackData implements ItfPacker {
	private int timestamp_;

	public int getTimestamp() {
		return timestamp_;
	}

	public void setTimestamp(int value) {
		timestamp_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 1);
		packByte(FT_INT32);
		packInt(timestamp_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 1) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			// The tag is checked before the value is read, so a mismatch returns 5 and timestamp_
			// stays unchanged.
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			timestamp_ = this.unpackInt();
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
