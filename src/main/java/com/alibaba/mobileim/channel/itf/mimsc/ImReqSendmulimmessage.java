/*
 * Encodes a multi-recipient message as seven tagged fields: app id, a string vector of target ids,
 * message id, three single-byte type fields and the message bytes. Unlike the single-chat request,
 * the app id is a mutable field packed as the first INT32. unpackData walks the same sequence,
 * validating the vector length and allocating a new target list sized by it.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息请求
 */
public class ImReqSendmulimmessage extends PackData implements ItfPacker {
	/**
	 * This field is packed and unpacked, so setAppId affects the bytes sent.
	 */
	private int appId_;
	private List<String> targetidList_;
	private long msgId_;
	private byte type_;
	private byte msgType_;
	private byte devtype_;
	private byte[] message_;

	public int getAppId() {
		return appId_;
	}

	public void setAppId(int value) {
		appId_ = value;
	}

	public List<String> getTargetidList() {
		return targetidList_;
	}

	public void setTargetidList(List<String> value) {
		targetidList_ = value;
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

	public byte[] packData() {
		resetOutBuff(null);
		// Seven fields follow: one INT32, one vector, one INT64, three INT8 and one BYTES.
		packByte((byte) 7);
		packByte(FT_INT32);
		packInt(appId_);
		packByte(FT_VECTOR);
		packByte(FT_STRING);
		// A null target list is sent as length 0 and decodes as an empty list. Null elements are
		// handed to packString unchanged.
		packInt(targetidList_ == null ? 0 : targetidList_.size());
		if (targetidList_ != null) {
			for (String item : targetidList_) {
				packString(item);
			}
		}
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
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 7) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			appId_ = this.unpackInt();
			// The vector sits second in the layout, so its tag check comes right after appId_.
			// Moving it in packData would need the same move here.
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// The length is checked before it is used as the ArrayList capacity, so a negative
				// value returns code 3 instead of an IllegalArgumentException mapped to 7.
				checkLength(len);
				targetidList_ = new ArrayList<String>(len);
				for (int i = 0; i < len; i++) {
					targetidList_.add(this.unpackString());
				}
			}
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
	 * Accepts lengths 0 to 1024*1024*10 = 10,485,760 inclusive, for example 0 or 500, and raises
	 * code 3 for -1 or 10,485,761.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
