/*
 * Encodes and decodes a two-field response of INT32 values, a return code and a send time. Both
 * sides use the same order: a count byte, then each value preceded by its FT_INT32 tag.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 群发消息应答
 */
public class ImRspSendmulimmessage extends PackData implements ItfPacker {
	private int retcode_;
	private int sendTime_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public int getSendTime() {
		return sendTime_;
	}

	public void setSendTime(int value) {
		sendTime_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_INT32);
		packInt(sendTime_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Rejects a count under 2 with error 3; a larger count passes and the extra fields
			// stay unread.
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			retcode_ = this.unpackInt();
			// The second tag must also be FT_INT32, or error 5 is returned with retcode_ already
			// updated.
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			sendTime_ = this.unpackInt();
		} catch (PackException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			// Any exception other than PackException, such as running out of input, maps to error
			// 7.
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
