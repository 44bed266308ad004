/*
 * Serializes one friend recommendation: three strings (contact id, nick name, reason) written
 * behind type tags in a fixed order. The PackData-argument methods let FriendRecommendList pack
 * and unpack items inline in its own buffer. size() measures the packed length without touching
 * this object's buffer.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 推荐好友的一项
 */
public class FriendRecommendItem extends PackData {
	private String contactId_;
	private String nickName_;
	private String reason_;

	public String getContactId() {
		return contactId_;
	}

	public void setContactId(String value) {
		contactId_ = value;
	}

	public String getNickName() {
		return nickName_;
	}

	public void setNickName(String value) {
		nickName_ = value;
	}

	public String getReason() {
		return reason_;
	}

	public void setReason(String value) {
		reason_ = value;
	}

	public void packData(PackData out) {
		out.packByte((byte) 3);
		out.packByte(FT_STRING);
		out.packString(contactId_);
		out.packByte(FT_STRING);
		out.packString(nickName_);
		out.packByte(FT_STRING);
		out.packString(reason_);
	}

	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		// Fewer than three fields fails with code 3. Extra fields are accepted but not consumed
		// here.
		if (count < 3) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		contactId_ = in.unpackString();
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		nickName_ = in.unpackString();
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		reason_ = in.unpackString();
	}

	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			unpackData(this);
		} catch (PackException e) {
			// Codes come back without logging: the PackException's code, or 7 for any other
			// exception.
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
