/*
 * Encodes and decodes a single INT8 value as a count byte of 1, an FT_INT8 tag and the byte
 * itself.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 对方输入状态
 */
public class Inputstatus extends PackData implements ItfPacker {
	private byte inputStatus_;

	public byte getInputStatus() {
		return inputStatus_;
	}

	public void setInputStatus(byte value) {
		inputStatus_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 1);
		// The value takes the INT8 tag and a single packByte; unpackData expects exactly this tag.
		packByte(FT_INT8);
		packByte(inputStatus_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 1) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			// A wrong tag gives error 5 and leaves inputStatus_ unchanged.
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			inputStatus_ = this.unpackByte();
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
