/*
 * Serializes and parses one recent-contact entry of eight fields: a string, five ints, a string,
 * and a string map sent as a vector of alternating keys and values. The PackData overloads read
 * and write any buffer, so the entry can sit inside a larger message. The byte-array overloads
 * wrap them using this object's own buffers, and size() measures the packed length.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 最近联系人的一项：对方 id、置顶标志和时间、未读数、最后一条消息
 */
public class RctMsg extends PackData {
	private String userId_;
	private int opflag_;
	private int optime_;
	private int msgcount_;
	private int time_;
	private int msgtime_;
	private String msg_;
	/**
	 * Sent as a flat vector of key, value, key, value; a null map goes out as an empty vector.
	 */
	private Map<String, String> extra_;

	public String getUserId() {
		return userId_;
	}

	public void setUserId(String value) {
		userId_ = value;
	}

	public int getOpflag() {
		return opflag_;
	}

	public void setOpflag(int value) {
		opflag_ = value;
	}

	public int getOptime() {
		return optime_;
	}

	public void setOptime(int value) {
		optime_ = value;
	}

	public int getMsgcount() {
		return msgcount_;
	}

	public void setMsgcount(int value) {
		msgcount_ = value;
	}

	public int getTime() {
		return time_;
	}

	public void setTime(int value) {
		time_ = value;
	}

	public int getMsgtime() {
		return msgtime_;
	}

	public void setMsgtime(int value) {
		msgtime_ = value;
	}

	public String getMsg() {
		return msg_;
	}

	public void setMsg(String value) {
		msg_ = value;
	}

	public Map<String, String> getExtra() {
		return extra_;
	}

	public void setExtra(Map<String, String> value) {
		extra_ = value;
	}

	public void packData(PackData out) {
		out.packByte((byte) 8);
		out.packByte(FT_STRING);
		out.packString(userId_);
		out.packByte(FT_INT32);
		out.packInt(opflag_);
		out.packByte(FT_INT32);
		out.packInt(optime_);
		out.packByte(FT_INT32);
		out.packInt(msgcount_);
		out.packByte(FT_INT32);
		out.packInt(time_);
		out.packByte(FT_INT32);
		out.packInt(msgtime_);
		out.packByte(FT_STRING);
		out.packString(msg_);
		out.packByte(FT_VECTOR);
		out.packByte(FT_STRING);
		// The vector length counts strings, not entries: a map of 3 entries is written as length 6
		// followed by six strings.
		out.packInt(extra_ == null ? 0 : extra_.size() * 2);
		if (extra_ != null) {
			// Pairs go out in whatever iteration order the supplied map gives.
			for (Map.Entry<String, String> e : extra_.entrySet()) {
				out.packString(e.getKey());
				out.packString(e.getValue());
			}
		}
	}

	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		if (count < 8) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		userId_ = in.unpackString();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		opflag_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		optime_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		msgcount_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		time_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		msgtime_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		msg_ = in.unpackString();
		if (in.unpackFieldType().baseType_ != FT_VECTOR) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		{
			int len = in.unpackInt();
			// Lengths below 0 or above 10 MiB (10485760) fail with code 3 before any string is
			// read.
			checkLength(len);
			// A fresh map replaces extra_ on every read that passes the length check, even when
			// the length is 0; a duplicate key keeps the last value read.
			extra_ = new HashMap<String, String>();
			// Each step reads one key and one value: length 4 gives i = 0 and i = 2, so two
			// entries.
			for (int i = 0; i + 1 < len; i += 2) {
				extra_.put(in.unpackString(), in.unpackString());
			}
		}
	}

	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	/**
	 * Returns 0 on success, the PackException's code on a format error, or 7 for any other
	 * exception, without logging.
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

	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
	/** 打包后的字节数 */
	public int size() {
		// Packs into a throwaway PackData so this object's own output buffer is left untouched;
		// the output cursor after packing is the byte count.
		PackData p = new PackData();
		p.resetOutBuff(null);
		packData(p);
		return p.getOutCursor();
	}
}
