/*
 * Encodes the token reply as four tagged fields: INT32 return code, INT32 token type, token string
 * and client data string. unpackData restores them in that exact order. Both strings share the
 * FT_STRING tag, so only position separates the token from the client data. Errors come back as
 * status ints: 3 for fewer than four fields, 5 for a tag mismatch and 7 for any other exception.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 申请 token 应答
 */
public class ImRspGetToken extends PackData implements ItfPacker {
	private int retcode_;
	private int type_;
	private String token_;
	private String clientusedata_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public int getType() {
		return type_;
	}

	public void setType(int value) {
		type_ = value;
	}

	public String getToken() {
		return token_;
	}

	public void setToken(String value) {
		token_ = value;
	}

	public String getClientusedata() {
		return clientusedata_;
	}

	public void setClientusedata(String value) {
		clientusedata_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count byte 4 must equal the number of tagged fields written below.
		packByte((byte) 4);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_INT32);
		packInt(type_);
		packByte(FT_STRING);
		packString(token_);
		packByte(FT_STRING);
		packString(clientusedata_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 4) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			retcode_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			type_ = this.unpackInt();
			// Tags confirm only the type, not which string is which. Swapping the token and
			// client-data writes in packData would swap them here without any error.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			token_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			clientusedata_ = this.unpackString();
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
