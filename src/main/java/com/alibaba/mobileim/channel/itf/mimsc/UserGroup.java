/*
 * Serializes and parses a friend group: two 64-bit ids followed by the group name, as a
 * field-count byte of 3 and a type tag before each value. The PackData overloads can write into or
 * read from a shared buffer inside a larger message, the byte-array ones use this object's own
 * buffers, and size() returns the packed length.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 旺旺好友分组
 */
public class UserGroup extends PackData {
	private long groupId_;
	/**
	 * Written and read right after groupId_; since both carry the same 64-bit tag, swapping their
	 * order in one method would exchange the values without any error.
	 */
	private long parentId_;
	private String groupName_;

	public long getGroupId() {
		return groupId_;
	}

	public void setGroupId(long value) {
		groupId_ = value;
	}

	public long getParentId() {
		return parentId_;
	}

	public void setParentId(long value) {
		parentId_ = value;
	}

	public String getGroupName() {
		return groupName_;
	}

	public void setGroupName(String value) {
		groupName_ = value;
	}

	public void packData(PackData out) {
		out.packByte((byte) 3);
		out.packByte(FT_INT64);
		out.packLong(groupId_);
		out.packByte(FT_INT64);
		out.packLong(parentId_);
		out.packByte(FT_STRING);
		out.packString(groupName_);
	}

	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		if (count < 3) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_INT64) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		groupId_ = in.unpackLong();
		if (in.unpackFieldType().baseType_ != FT_INT64) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		parentId_ = in.unpackLong();
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		groupName_ = in.unpackString();
	}

	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	/**
	 * Returns 0 on success, the PackException's code (3 short count, 5 wrong tag), or 7 for any
	 * other exception.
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
