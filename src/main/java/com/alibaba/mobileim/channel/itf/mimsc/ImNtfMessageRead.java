/*
 * Wraps one embedded ReadTimes struct. packData writes a one-field header tagged as a struct and
 * lets ReadTimes append its own fields to this buffer. unpackData checks the header and has a
 * fresh ReadTimes read from the same buffer.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 消息已读通知
 */
public class ImNtfMessageRead extends PackData implements ItfPacker {
	private ReadTimes readTimes_;

	public ReadTimes getReadTimes() {
		return readTimes_;
	}

	public void setReadTimes(ReadTimes value) {
		readTimes_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 1);
		packByte(FT_STRUCT);
		// Packing with no ReadTimes set stores and sends an empty one, so getReadTimes is non-null
		// after packData.
		if (readTimes_ == null) {
			readTimes_ = new ReadTimes();
		}
		readTimes_.packData(this);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 1) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_STRUCT) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			readTimes_ = new ReadTimes();
			readTimes_.unpackData(this);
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
