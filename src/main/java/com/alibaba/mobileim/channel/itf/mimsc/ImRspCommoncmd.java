/*
 * Packs and unpacks a generic command reply made of an INT32 return code and a response string,
 * each behind its type tag. unpackData stores them in order and returns 0, or 3 if fewer than two
 * fields are declared, 5 on a tag mismatch and 7 on any other exception.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 通用命令应答
 */
public class ImRspCommoncmd extends PackData implements ItfPacker {
	private int retcode_;
	private String rsp_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public String getRsp() {
		return rsp_;
	}

	public void setRsp(String value) {
		rsp_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_STRING);
		packString(rsp_);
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
			// retcode_ is the server's value carried in the body. It is separate from the status
			// int that unpackData itself returns.
			retcode_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			// A failure while reading the string leaves retcode_ already updated from this
			// message.
			rsp_ = this.unpackString();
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
