/*
 * Encodes and decodes a three-field packet: two INT8 values followed by a raw byte array. Both
 * methods use the same order: a count byte, then each value behind its type tag, with the count
 * and each tag checked on decode.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 消息回执
 */
public class MsgAck extends PackData implements ItfPacker {
	private byte type_;
	private byte ackResult_;
	private byte[] message_;

	public byte getType() {
		return type_;
	}

	public void setType(byte value) {
		type_ = value;
	}

	public byte getAckResult() {
		return ackResult_;
	}

	public void setAckResult(byte value) {
		ackResult_ = value;
	}

	public byte[] getMessage() {
		return message_;
	}

	public void setMessage(byte[] value) {
		message_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_INT8);
		packByte(type_);
		packByte(FT_INT8);
		packByte(ackResult_);
		// The byte array goes out with the FT_BYTES tag and packBytes, not as a string, so no text
		// encoding is applied.
		packByte(FT_BYTES);
		packBytes(message_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Fewer than 3 fields gives error 3; extra fields are ignored.
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			type_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			ackResult_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_BYTES) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			// The array comes from unpackBytes as read from the buffer.
			message_ = this.unpackBytes();
		} catch (PackException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			// Any exception other than PackException, for example reading past the end of data,
			// returns 7.
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
