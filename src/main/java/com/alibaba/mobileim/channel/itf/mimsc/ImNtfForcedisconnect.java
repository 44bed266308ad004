/*
 * Carries a forced-disconnect notice of three fields: a one-byte type, an ip string and a remark
 * string. They are packed as a field count followed by each value behind its type tag. unpackData
 * reads them back in that order and reports problems as a return code instead of throwing.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 被踢下线通知：类型、对方 ip 和说明
 */
public class ImNtfForcedisconnect extends PackData implements ItfPacker {
	private byte type_;
	private String ip_;
	private String remark_;

	public byte getType() {
		return type_;
	}

	public void setType(byte value) {
		type_ = value;
	}

	public String getIp() {
		return ip_;
	}

	public void setIp(String value) {
		ip_ = value;
	}

	public String getRemark() {
		return remark_;
	}

	public void setRemark(String value) {
		remark_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_INT8);
		packByte(type_);
		packByte(FT_STRING);
		packString(ip_);
		packByte(FT_STRING);
		packString(remark_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// A count under 3 gives code 3, and extra trailing fields are ignored. A tag mismatch
			// on any field gives code 5, and other exceptions give 7.
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			type_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			ip_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			remark_ = this.unpackString();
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
