/*
 * Encodes and decodes a two-field packet, an INT8 type byte and a string. It uses a count byte and
 * a type tag before each value, checked in order on decode.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 系统消息通知
 */
public class NotifyMessage extends PackData implements ItfPacker {
	private byte type_;
	private String message_;

	public byte getType() {
		return type_;
	}

	public void setType(byte value) {
		type_ = value;
	}

	public String getMessage() {
		return message_;
	}

	public void setMessage(String value) {
		message_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count of 2 must match the two tagged fields that follow.
		packByte((byte) 2);
		packByte(FT_INT8);
		packByte(type_);
		packByte(FT_STRING);
		packString(message_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// A count of 0 or 1 gives error 3; any count of 2 or more is accepted.
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			type_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			message_ = this.unpackString();
		} catch (PackException e) {
			// Returns 3 for a short count or 5 for a tag mismatch; type_ may already be
			// overwritten when the string check fails.
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			// Any other exception, such as truncated input, returns 7.
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
