/*
 * Serializes a one-to-one chat message as eight tagged fields: target id, nickname, message id,
 * three single-byte type fields, the raw message bytes and an extension map. The map is sent as a
 * string vector of alternating keys and values. unpackData restores every field in that order and
 * rebuilds the map as a new HashMap. The app id is supplied only through the constructor and is
 * never written to or read from the packed bytes.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送单聊消息请求
 */
public class ImReqSendimmessage extends PackData implements ItfPacker {
	private String targetId_;
	private String nickName_;
	private long msgId_;
	private byte type_;
	private byte msgType_;
	private byte devtype_;
	private byte[] message_;
	private Map<String, String> msgExInfo_;

	/**
	 * Final and set once by the constructor. Neither packData nor unpackData touches it, so it
	 * does not survive a round trip through bytes.
	 */
	private final int appId_;

	public ImReqSendimmessage(int appId) {
		appId_ = appId;
	}

	public int getAppId() {
		return appId_;
	}

	public String getTargetId() {
		return targetId_;
	}

	public void setTargetId(String value) {
		targetId_ = value;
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

	public byte getType() {
		return type_;
	}

	public void setType(byte value) {
		type_ = value;
	}

	public byte getMsgType() {
		return msgType_;
	}

	public void setMsgType(byte value) {
		msgType_ = value;
	}

	public byte getDevtype() {
		return devtype_;
	}

	public void setDevtype(byte value) {
		devtype_ = value;
	}

	public byte[] getMessage() {
		return message_;
	}

	public void setMessage(byte[] value) {
		message_ = value;
	}

	public Map<String, String> getMsgExInfo() {
		return msgExInfo_;
	}

	public void setMsgExInfo(Map<String, String> value) {
		msgExInfo_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count byte 8 covers the seven scalar fields plus the extension vector.
		packByte((byte) 8);
		packByte(FT_STRING);
		packString(targetId_);
		packByte(FT_STRING);
		packString(nickName_);
		packByte(FT_INT64);
		packLong(msgId_);
		packByte(FT_INT8);
		packByte(type_);
		packByte(FT_INT8);
		packByte(msgType_);
		packByte(FT_INT8);
		packByte(devtype_);
		packByte(FT_BYTES);
		packBytes(message_);
		packByte(FT_VECTOR);
		packByte(FT_STRING);
		// The length counts strings, not entries: a map with 3 entries is written as length 6,
		// followed by key1, value1, key2, value2, key3, value3. The pair order follows the given
		// map's entrySet iteration.
		packInt(msgExInfo_ == null ? 0 : msgExInfo_.size() * 2);
		if (msgExInfo_ != null) {
			for (Map.Entry<String, String> e : msgExInfo_.entrySet()) {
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
			if (count < 8) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			targetId_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			nickName_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgId_ = this.unpackLong();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			type_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgType_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			devtype_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_BYTES) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			message_ = this.unpackBytes();
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				// len is the string count written by packData, so it is twice the number of
				// entries.
				int len = this.unpackInt();
				checkLength(len);
				// A new HashMap is always built, so a zero length yields an empty map, not null. A
				// repeated key keeps the value of its last pair.
				msgExInfo_ = new HashMap<String, String>();
				// The loop consumes pairs while two strings remain. For len 6 it reads 3 pairs.
				// For an odd len such as 5 it reads 2 pairs, and the fifth string is not consumed.
				for (int i = 0; i + 1 < len; i += 2) {
					msgExInfo_.put(this.unpackString(), this.unpackString());
				}
			}
		} catch (PackException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}

	/**
	 * Bounds the string count to 0 through 10,485,760 before the loop runs. A negative or larger
	 * value returns code 3.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
