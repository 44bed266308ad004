/*
 * Encodes and decodes a three-field struct: an INT8 type byte, a nested UserGroup and an INT32
 * timestamp. The buffer-taking packData and unpackData do the field work at the caller's position.
 * The byte-array overloads and size() wrap them with this object's own buffer or a scratch one.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 分组操作通知
 */
public class NotifyGroupOperate extends PackData {
	private byte optype_;
	private UserGroup groupInfo_;
	private int timestamp_;

	public byte getOptype() {
		return optype_;
	}

	public void setOptype(byte value) {
		optype_ = value;
	}

	public UserGroup getGroupInfo() {
		return groupInfo_;
	}

	public void setGroupInfo(UserGroup value) {
		groupInfo_ = value;
	}

	public int getTimestamp() {
		return timestamp_;
	}

	public void setTimestamp(int value) {
		timestamp_ = value;
	}

	public void packData(PackData out) {
		out.packByte((byte) 3);
		out.packByte(FT_INT8);
		out.packByte(optype_);
		// FT_STRUCT takes no length here; the nested UserGroup writes its own fields right after
		// the tag.
		out.packByte(FT_STRUCT);
		// A missing group is replaced by an empty UserGroup so that a struct is always present for
		// the reader. The replacement is kept in groupInfo_, so packing or calling size() changes
		// the object.
		if (groupInfo_ == null) {
			groupInfo_ = new UserGroup();
		}
		groupInfo_.packData(out);
		out.packByte(FT_INT32);
		out.packInt(timestamp_);
	}

	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		if (count < 3) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_INT8) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		optype_ = in.unpackByte();
		// A wrong tag throws before groupInfo_ is replaced, so the old group is kept.
		if (in.unpackFieldType().baseType_ != FT_STRUCT) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		// A fresh UserGroup is created on each decode. If its own unpackData fails, groupInfo_
		// keeps the partly filled object.
		groupInfo_ = new UserGroup();
		groupInfo_.unpackData(in);
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		timestamp_ = in.unpackInt();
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
		// Packs into a separate buffer so this object's own buffer is left as it was, but it can
		// still set groupInfo_ as packData does.
		PackData p = new PackData();
		p.resetOutBuff(null);
		packData(p);
		return p.getOutCursor();
	}
}
