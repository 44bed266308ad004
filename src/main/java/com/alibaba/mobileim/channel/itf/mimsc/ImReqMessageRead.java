/*
 * Packs the mark-as-read request as an INT32 flag followed by a struct field. The struct holds a
 * ReadTimes object that writes and reads its own fields through this same packer instance.
 * unpackData always replaces readTimes_ with a fresh object before filling it.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 设置消息已读请求
 */
public class ImReqMessageRead extends PackData implements ItfPacker {
	private int flag_;
	private ReadTimes readTimes_;

	public int getFlag() {
		return flag_;
	}

	public void setFlag(int value) {
		flag_ = value;
	}

	public ReadTimes getReadTimes() {
		return readTimes_;
	}

	public void setReadTimes(ReadTimes value) {
		readTimes_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(flag_);
		packByte(FT_STRUCT);
		// A missing readTimes_ is replaced by a default instance, and the replacement is stored in
		// the field. After packing, getReadTimes therefore no longer returns null.
		if (readTimes_ == null) {
			readTimes_ = new ReadTimes();
		}
		// this is passed in so the struct's bytes land in this message's buffer, right after the
		// FT_STRUCT tag.
		readTimes_.packData(this);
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
			if (this.unpackFieldType().baseType_ != FT_STRUCT) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			// A new instance is created on every decode, so a previously set ReadTimes is never
			// modified in place.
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
