/*
 * Encodes an online-status change request of two one-byte fields, a basic status and a predefined
 * status. Each is written behind an FT_INT8 tag after a field count of 2. unpackData checks the
 * count and both tags before reading the bytes back in the same order.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 改在线状态请求
 */
public class ImReqChgstatus extends PackData implements ItfPacker {
	private byte basicStatus_;
	private byte predefStatus_;

	public byte getBasicStatus() {
		return basicStatus_;
	}

	public void setBasicStatus(byte value) {
		basicStatus_ = value;
	}

	public byte getPredefStatus() {
		return predefStatus_;
	}

	public void setPredefStatus(byte value) {
		predefStatus_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT8);
		packByte(basicStatus_);
		packByte(FT_INT8);
		packByte(predefStatus_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Fewer than two fields returns code 3, and other exceptions return 7. A wrong second
			// tag returns 5 after basicStatus_ has already been overwritten.
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			basicStatus_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			predefStatus_ = this.unpackByte();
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
