/*
 * Serializes and parses one conversation's read position as six type-tagged fields: a string, an
 * int, a 64-bit id, two ints and a byte array. The PackData overloads read and write any buffer,
 * so the record can sit inside a larger message. packData() and unpackData(byte[]) use this
 * object's own buffers, and size() measures the packed length without touching them.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 一个会话的已读位置
 */
public class ReadTimes extends PackData {
	private String contact_;
	private int timestamp_;
	private long msgId_;
	private int lastmsgTime_;
	private int msgCount_;
	/**
	 * Packed as an opaque byte field; the setter and getter store and return the array reference
	 * as is, not a copy.
	 */
	private byte[] lastMessage_;

	public String getContact() {
		return contact_;
	}

	public void setContact(String value) {
		contact_ = value;
	}

	public int getTimestamp() {
		return timestamp_;
	}

	public void setTimestamp(int value) {
		timestamp_ = value;
	}

	public long getMsgId() {
		return msgId_;
	}

	public void setMsgId(long value) {
		msgId_ = value;
	}

	public int getLastmsgTime() {
		return lastmsgTime_;
	}

	public void setLastmsgTime(int value) {
		lastmsgTime_ = value;
	}

	public int getMsgCount() {
		return msgCount_;
	}

	public void setMsgCount(int value) {
		msgCount_ = value;
	}

	public byte[] getLastMessage() {
		return lastMessage_;
	}

	public void setLastMessage(byte[] value) {
		lastMessage_ = value;
	}

	/**
	 * Field order and tags here must match unpackData(PackData) exactly, because the reader checks
	 * each tag in sequence and fails with code 5 at the first mismatch.
	 */
	public void packData(PackData out) {
		out.packByte((byte) 6);
		out.packByte(FT_STRING);
		out.packString(contact_);
		out.packByte(FT_INT32);
		out.packInt(timestamp_);
		out.packByte(FT_INT64);
		out.packLong(msgId_);
		out.packByte(FT_INT32);
		out.packInt(lastmsgTime_);
		out.packByte(FT_INT32);
		out.packInt(msgCount_);
		out.packByte(FT_BYTES);
		out.packBytes(lastMessage_);
	}

	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		// Fewer than 6 fields is code 3; more are accepted, and the extras are not read.
		if (count < 6) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		contact_ = in.unpackString();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		timestamp_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT64) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		msgId_ = in.unpackLong();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		lastmsgTime_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		msgCount_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_BYTES) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		lastMessage_ = in.unpackBytes();
	}

	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	/**
	 * Returns 0 on success, the PackException's code (3 or 5) on a format error, or 7 on any other
	 * exception.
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
		PackData p = new PackData();
		p.resetOutBuff(null);
		packData(p);
		return p.getOutCursor();
	}
}
