/*
 * Serializes and parses a plugin-message acknowledgement of one int and two strings, laid out as a
 * field-count byte followed by a type tag before each value; unpackData checks each tag in the
 * same order packData wrote it.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 插件消息回执
 */
public class NotifyPluginAck extends PackData implements ItfPacker {
	private int pluginid_;
	private String itemid_;
	private String uid_;

	public int getPluginid() {
		return pluginid_;
	}

	public void setPluginid(int value) {
		pluginid_ = value;
	}

	public String getItemid() {
		return itemid_;
	}

	public void setItemid(String value) {
		itemid_ = value;
	}

	public String getUid() {
		return uid_;
	}

	public void setUid(String value) {
		uid_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_INT32);
		packInt(pluginid_);
		packByte(FT_STRING);
		packString(itemid_);
		packByte(FT_STRING);
		packString(uid_);
		return getOutData();
	}

	/**
	 * Returns 0 on success, the PackException's own code (3 for a short count, 5 for a wrong type
	 * tag) on a format error, or 7 for any other exception; every failure is logged first.
	 */
	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			// A count below 3 is rejected; a larger count passes, and any fields after the third
			// are left unread.
			int count = this.unpackByte();
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			pluginid_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			itemid_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			uid_ = this.unpackString();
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
