/*
 * Encodes and decodes a received one-to-one chat message of nine fields. They are three strings
 * for sender, recipient and nick name, a long message id, an int send time, a long send time in
 * millis, a one-byte type, a raw byte payload and a string map of extra info. packData writes the
 * field count 9 and then each value behind its type tag. unpackData must read them in exactly this
 * order and checks every tag.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 收到的单聊消息
 */
public class ImNtfImmessage extends PackData implements ItfPacker {
	private String sendId_;
	private String msgToId_;
	private String nickName_;
	private long msgId_;
	private int sendTime_;
	private long sendTimeMillis_;
	private byte msgType_;
	/**
	 * Opaque payload that is packed and unpacked as bytes without being interpreted.
	 */
	private byte[] message_;
	private Map<String, String> extInfo_;

	public String getSendId() {
		return sendId_;
	}

	public void setSendId(String value) {
		sendId_ = value;
	}

	public String getMsgToId() {
		return msgToId_;
	}

	public void setMsgToId(String value) {
		msgToId_ = value;
	}

	public String getNickName() {
		return nickName_;
	}

	public void setNickName(String value) {
		nickName_ = value;
	}

	public long getMsgId() {
		return msgId_;
	}

	public void setMsgId(long value) {
		msgId_ = value;
	}

	public int getSendTime() {
		return sendTime_;
	}

	public void setSendTime(int value) {
		sendTime_ = value;
	}

	public long getSendTimeMillis() {
		return sendTimeMillis_;
	}

	public void setSendTimeMillis(long value) {
		sendTimeMillis_ = value;
	}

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

	public Map<String, String> getExtInfo() {
		return extInfo_;
	}

	public void setExtInfo(Map<String, String> value) {
		extInfo_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 9);
		packByte(FT_STRING);
		packString(sendId_);
		packByte(FT_STRING);
		packString(msgToId_);
		packByte(FT_STRING);
		packString(nickName_);
		packByte(FT_INT64);
		packLong(msgId_);
		packByte(FT_INT32);
		packInt(sendTime_);
		packByte(FT_INT64);
		packLong(sendTimeMillis_);
		packByte(FT_INT8);
		packByte(msgType_);
		packByte(FT_BYTES);
		packBytes(message_);
		packByte(FT_VECTOR);
		packByte(FT_STRING);
		// The length counts strings, so two entries are written as 4. A null map is written as
		// length 0 and reads back as an empty map, not null.
		packInt(extInfo_ == null ? 0 : extInfo_.size() * 2);
		if (extInfo_ != null) {
			for (Map.Entry<String, String> e : extInfo_.entrySet()) {
				packString(e.getKey());
				packString(e.getValue());
			}
		}
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Nine is a minimum. A shorter count returns code 3, while a longer one is accepted
			// and fields after extInfo are not read.
			if (count < 9) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			sendId_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgToId_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			nickName_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgId_ = this.unpackLong();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			sendTime_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			sendTimeMillis_ = this.unpackLong();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgType_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_BYTES) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			message_ = this.unpackBytes();
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// A length that is negative or above 10,485,760 is rejected with code 3 before any
				// string is read.
				checkLength(len);
				extInfo_ = new HashMap<String, String>();
				// Consumes strings two at a time: length 4 yields i = 0 and 2, which is two puts.
				// An odd length leaves the last string unread, and a duplicate key keeps the later
				// value.
				for (int i = 0; i + 1 < len; i += 2) {
					extInfo_.put(this.unpackString(), this.unpackString());
				}
			}
		} catch (PackException e) {
			WxLog.e("WxException", e.getMessage(), e);
			// Every failure path logs and returns a code rather than throwing. Fields assigned
			// before the failure keep their new values.
			return e.getErrcode();
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}

	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
