/*
 * Encodes an operation-tip notice of two fields, a one-byte message type and an uninterpreted byte
 * payload. Each value is written behind its type tag after a field count. unpackData reads them
 * back in the same order.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 操作提示通知
 */
public class ImNtfOperationtip extends PackData implements ItfPacker {
	private byte msgType_;
	private byte[] message_;

	public byte getMsgType() {
		return msgType_;
	}

	public void setMsgType(byte value) {
		msgType_ = value;
	}

	public byte[] getMessage() {
		return message_;
	}

	public void setMessage(byte[] value) {
		message_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT8);
		packByte(msgType_);
		packByte(FT_BYTES);
		packBytes(message_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Fewer than two fields returns code 3, a wrong tag returns 5 and any other exception
			// returns 7. On failure, fields already read keep their new values.
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgType_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_BYTES) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			message_ = this.unpackBytes();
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
