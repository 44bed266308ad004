/*
 * Encodes a generic command request: two ints, the service code and the command number, followed
 * by a request string. Each value sits behind its type tag after a field count of 3. packData and
 * unpackData share this order, and unpackData reports any mismatch as a return code.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 通用命令请求：业务码、命令号和 JSON 参数
 */
public class ImReqCommoncmd extends PackData implements ItfPacker {
	private int serviceCode_;
	private int cmd_;
	private String req_;

	public int getServiceCode() {
		return serviceCode_;
	}

	public void setServiceCode(int value) {
		serviceCode_ = value;
	}

	public int getCmd() {
		return cmd_;
	}

	public void setCmd(int value) {
		cmd_ = value;
	}

	public String getReq() {
		return req_;
	}

	public void setReq(String value) {
		req_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The field count goes first so a reader can detect a shorter message. unpackData rejects
		// counts under 3 with code 3.
		packByte((byte) 3);
		packByte(FT_INT32);
		packInt(serviceCode_);
		packByte(FT_INT32);
		packInt(cmd_);
		packByte(FT_STRING);
		packString(req_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			serviceCode_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			cmd_ = this.unpackInt();
			// The string tag is checked before req_ is read, so fields sent in another order fail
			// with code 5 instead of being read as the wrong type.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			req_ = this.unpackString();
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
