/*
 * Encodes and decodes a four-field response: an INT32 return code, two strings and an INT32 time.
 * packData writes a count byte of 4, then each field as a type tag and value. unpackData reads
 * them back in the same fixed order, failing on a short count or a wrong tag.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 群操作应答：操作名、返回码、JSON 数据和服务器时间
 */
public class ImRspTribe extends PackData implements ItfPacker {
	private int retcode_;
	private String operation_;
	private String rspData_;
	private int sendTime_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public String getOperation() {
		return operation_;
	}

	public void setOperation(String value) {
		operation_ = value;
	}

	public String getRspData() {
		return rspData_;
	}

	public void setRspData(String value) {
		rspData_ = value;
	}

	public int getSendTime() {
		return sendTime_;
	}

	public void setSendTime(int value) {
		sendTime_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count written here must equal the four tagged fields that follow, which unpackData
		// requires as a minimum.
		packByte((byte) 4);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_STRING);
		packString(operation_);
		packByte(FT_STRING);
		packString(rspData_);
		packByte(FT_INT32);
		packInt(sendTime_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// A count of 3 or less gives error 3 before any field is read.
			if (count < 4) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			retcode_ = this.unpackInt();
			// The two string fields share a tag, so their order is the only thing that tells them
			// apart. Swapping them on one side is not caught and silently exchanges the values.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			operation_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			rspData_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			sendTime_ = this.unpackInt();
		} catch (PackException e) {
			// Returns 3 or 5 from the PackException; the fields read before it keep their new
			// values.
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			// Any other exception during decoding returns 7.
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
