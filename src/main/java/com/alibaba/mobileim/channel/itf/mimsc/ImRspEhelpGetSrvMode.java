/*
 * Carries the reply to a reception-status query as an INT32 return code, an INT8 onServer flag and
 * an INT32 timestamp, each preceded by its type tag. packData writes them behind a count byte of
 * 3, and unpackData reads them back in that order. A decode failure mid-way leaves the earlier
 * fields updated and the later ones unchanged.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 查客服接待状态应答
 */
public class ImRspEhelpGetSrvMode extends PackData implements ItfPacker {
	private int retcode_;
	private byte onServer_;
	private int timestamp_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public byte getOnServer() {
		return onServer_;
	}

	public void setOnServer(byte value) {
		onServer_ = value;
	}

	public int getTimestamp() {
		return timestamp_;
	}

	public void setTimestamp(int value) {
		timestamp_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_INT8);
		packByte(onServer_);
		packByte(FT_INT32);
		packInt(timestamp_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Counts of 3 or more pass, and any extra fields are ignored. A count of 2, for
			// example, fails here with code 3 before any field is read.
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			retcode_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT8) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			onServer_ = this.unpackByte();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			timestamp_ = this.unpackInt();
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
