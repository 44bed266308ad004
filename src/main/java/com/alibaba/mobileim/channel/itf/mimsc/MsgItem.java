/*
 * Encodes and decodes one two-field struct, an INT8 subtype and a byte array, either nested inside
 * another packet's buffer or on its own. The buffer-taking overloads do the work, and the
 * byte-array overloads reset this object's buffer and call them on this. size() measures the
 * packed length using a separate buffer.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 消息体中的一段：类型和内容
 */
public class MsgItem extends PackData {
	private byte subType_;
	private byte[] data_;

	public byte getSubType() {
		return subType_;
	}

	public void setSubType(byte value) {
		subType_ = value;
	}

	public byte[] getData() {
		return data_;
	}

	public void setData(byte[] value) {
		data_ = value;
	}

	/**
	 * Appends at out's current position without resetting it, so a list writer can call this once
	 * per element.
	 */
	public void packData(PackData out) {
		out.packByte((byte) 2);
		out.packByte(FT_INT8);
		out.packByte(subType_);
		out.packByte(FT_BYTES);
		out.packBytes(data_);
	}

	/**
	 * Throws on a short count or wrong tag so that the caller's decode stops at the bad element.
	 */
	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		if (count < 2) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_INT8) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		subType_ = in.unpackByte();
		if (in.unpackFieldType().baseType_ != FT_BYTES) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		data_ = in.unpackBytes();
	}

	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	/**
	 * Returns 0, the PackException code, or 7 for any other exception.
	 */
	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			unpackData(this);
		} catch (PackException e) {
			return e.getErrcode();
		} catch (Exception e) {
			return 7;
		}
		return 0;
	}
	/** 打包后的字节数 */
	public int size() {
		// Uses a scratch buffer so this object's own output buffer is left as it was.
		PackData p = new PackData();
		p.resetOutBuff(null);
		packData(p);
		return p.getOutCursor();
	}
}
