/*
 * Encodes and decodes a four-field packet: an INT8 type byte followed by three strings. packData
 * writes a count byte of 4 and each field behind its type tag. unpackData reads them in the same
 * order, stopping at the first short count or wrong tag.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 好友操作通知（加好友、删除等）
 */
public class NotifyContactOperate extends PackData implements ItfPacker {
	private byte optype_;
	private String peerId_;
	private String peerName_;
	private String message_;

	public byte getOptype() {
		return optype_;
	}

	public void setOptype(byte value) {
		optype_ = value;
	}

	public String getPeerId() {
		return peerId_;
	}

	public void setPeerId(String value) {
		peerId_ = value;
	}

	public String getPeerName() {
		return peerName_;
	}

	public void setPeerName(String value) {
		peerName_ = value;
	}

	public String getMessage() {
		return message_;
	}

	public void setMessage(String value) {
		message_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count must stay in step with the four tagged fields below; unpackData rejects counts
		// under 4.
		packByte((byte) 4);
		packByte(FT_INT8);
		packByte(optype_);
		packByte(FT_STRING);
		packString(peerId_);
		packByte(FT_STRING);
		packString(peerName_);
		packByte(FT_STRING);
		packString(message_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Counts above 4 pass, and the extra fields are not read.
			if (count < 4) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			optype_ = this.unpackByte();
			// The three strings share one tag, so only their position tells them apart. Reordering
			// on one side goes undetected and mixes up the values.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			peerId_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			peerName_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			message_ = this.unpackString();
		} catch (PackException e) {
			// Returns 3 or 5. Any string already decoded before the failure stays in its field.
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			// Other exceptions, such as truncated input, give 7.
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
