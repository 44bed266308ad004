/*
 * Encodes a notification made of an int type and a string-to-string map. The map goes on the wire
 * as a flat vector of strings that alternate key and value, and unpackData rebuilds the map from
 * those pairs.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服系统消息通知
 */
public class ImNtfEsSysMsg extends PackData implements ItfPacker {
	private int type_;
	private Map<String, String> info_;

	public int getType() {
		return type_;
	}

	public void setType(int value) {
		type_ = value;
	}

	public Map<String, String> getInfo() {
		return info_;
	}

	public void setInfo(Map<String, String> value) {
		info_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(type_);
		packByte(FT_VECTOR);
		packByte(FT_STRING);
		// The vector length counts strings, not entries, so a map of 3 entries is written with
		// length 6. Pair order follows the map's iteration order.
		packInt(info_ == null ? 0 : info_.size() * 2);
		if (info_ != null) {
			for (Map.Entry<String, String> e : info_.entrySet()) {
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
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			type_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				checkLength(len);
				info_ = new HashMap<String, String>();
				// Reads strings in pairs. A length of 5 gives i = 0 and 2, so two entries are read
				// and the odd fifth string is not read. A repeated key keeps its last value.
				for (int i = 0; i + 1 < len; i += 2) {
					info_.put(this.unpackString(), this.unpackString());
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

	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
