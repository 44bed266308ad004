/*
 * Encodes and decodes a four-field struct (INT32, two INT8 values, a string), either on its own or
 * nested in another packet's buffer. packData(PackData) and unpackData(PackData) do the field work
 * on a buffer owned by the caller. The byte-array overloads wrap them by resetting this object's
 * own buffer and passing this. size() packs into a scratch PackData and reports the cursor
 * position.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 其他端的一个登录会话
 */
public class LogonSessionInfo extends PackData {
	private int appId_;
	private byte devtype_;
	private byte status_;
	private String version_;

	public int getAppId() {
		return appId_;
	}

	public void setAppId(int value) {
		appId_ = value;
	}

	public byte getDevtype() {
		return devtype_;
	}

	public void setDevtype(byte value) {
		devtype_ = value;
	}

	public byte getStatus() {
		return status_;
	}

	public void setStatus(byte value) {
		status_ = value;
	}

	public String getVersion() {
		return version_;
	}

	public void setVersion(String value) {
		version_ = value;
	}

	/**
	 * Writes a count byte of 4 and the tagged fields at the current position of out. It does not
	 * reset out, so an enclosing packet can call it once per element.
	 */
	public void packData(PackData out) {
		out.packByte((byte) 4);
		out.packByte(FT_INT32);
		out.packInt(appId_);
		out.packByte(FT_INT8);
		out.packByte(devtype_);
		out.packByte(FT_INT8);
		out.packByte(status_);
		out.packByte(FT_STRING);
		out.packString(version_);
	}

	/**
	 * Reads from the current position of in and throws instead of returning a code, so a failing
	 * element aborts the enclosing decode.
	 */
	public void unpackData(PackData in) throws PackException {
		int count = in.unpackByte();
		if (count < 4) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
		if (in.unpackFieldType().baseType_ != FT_INT32) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		appId_ = in.unpackInt();
		if (in.unpackFieldType().baseType_ != FT_INT8) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		devtype_ = in.unpackByte();
		if (in.unpackFieldType().baseType_ != FT_INT8) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		status_ = in.unpackByte();
		if (in.unpackFieldType().baseType_ != FT_STRING) {
			throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
		}
		version_ = in.unpackString();
	}

	/**
	 * The buffer is reset first so that only this struct's bytes come back.
	 */
	public byte[] packData() {
		resetOutBuff(null);
		packData(this);
		return getOutData();
	}

	/**
	 * Same return codes as the nested readers: 3 for a short count, 5 for a tag mismatch, 7 for
	 * anything else.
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
		// A separate PackData is used, so this object's own output buffer is left as it was. The
		// result counts everything packData writes, including the count byte and tags.
		PackData p = new PackData();
		p.resetOutBuff(null);
		packData(p);
		return p.getOutCursor();
	}
}
