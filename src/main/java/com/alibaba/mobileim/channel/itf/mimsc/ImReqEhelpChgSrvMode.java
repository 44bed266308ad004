/*
 * Encodes a service-mode change request of three fields: two strings, uid and fid, and a one-byte
 * status. They are packed after a field count of 3, with a type tag before each value. unpackData
 * reads them back in the same order.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 改客服接待状态请求
 */
public class ImReqEhelpChgSrvMode extends PackData implements ItfPacker {
	private String uid_;
	private String fid_;
	private byte status_;

	public String getUid() {
		return uid_;
	}

	public void setUid(String value) {
		uid_ = value;
	}

	public String getFid() {
		return fid_;
	}

	public void setFid(String value) {
		fid_ = value;
	}

	public byte getStatus() {
		return status_;
	}

	public void setStatus(byte value) {
		status_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_STRING);
		packString(uid_);
		packByte(FT_STRING);
		packString(fid_);
		packByte(FT_INT8);
		// Status is written last, so unpackData reads it only after both strings have passed their
		// tag checks.
		packByte(status_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Counts under 3 return code 3, a wrong tag returns 5 and other exceptions return 7. A
			// return of 0 means all three fields were read.
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			uid_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			fid_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			status_ = this.unpackByte();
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
