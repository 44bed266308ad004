/*
 * Serializes and parses a contact's move to another group: a contact id string and a 64-bit group
 * id, each preceded by its type tag after a field-count byte of 2. The PackData overloads work on
 * any buffer and the byte-array ones on this object's own, while size() reports the packed byte
 * length.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 移动到另一分组的好友
 */
public class UserChggroup extends PackData {
	private String contactId_;
	private long groupId_;

	public String getContactId() {
		return contactId_;
	}

	public void setContactId(String value) {
		contactId_ = value;
	}

	public long getGroupId() {
		return groupId_;
	}

	public void setGroupId(long value) {
		groupId_ = value;
	}

	public void packData(PackData out) {
		out.packByte((byte) 2);
		out.packByte(FT_STRING);
		out.packString(contactId_);
		out.packByte(FT_INT64);
		out.packLong(groupId_);
	}

	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		// A count under 2 fails with code 3; a wrong tag on either field fails with code 5.
		if (count < 2) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		contactId_ = in.unpackString();
		if (in.unpackFieldType().baseType_ != FT_INT64) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		groupId_ = in.unpackLong();
	}

	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	/**
	 * Returns 0, the PackException's code, or 7 for any other exception.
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
