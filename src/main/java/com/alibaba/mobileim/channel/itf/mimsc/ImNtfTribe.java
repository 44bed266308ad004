/*
 * Encodes a group notification holding two strings, an operation name and its data. packData
 * writes the count 2 and each string behind a string tag, and unpackData expects the same order
 * and tags.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 群通知：操作名和数据
 */
public class ImNtfTribe extends PackData implements ItfPacker {
	private String operation_;
	private String data_;

	public String getOperation() {
		return operation_;
	}

	public void setOperation(String value) {
		operation_ = value;
	}

	public String getData() {
		return data_;
	}

	public void setData(String value) {
		data_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_STRING);
		packString(operation_);
		packByte(FT_STRING);
		packString(data_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// The count is only a lower bound. Two or more passes, with extra fields left unread,
			// and fewer returns code 3. Tag mismatches return 5 and other exceptions 7.
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			operation_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			data_ = this.unpackString();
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
