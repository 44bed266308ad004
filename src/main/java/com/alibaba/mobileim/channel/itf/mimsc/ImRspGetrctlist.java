/*
 * Encodes and decodes a response carrying a return code, a 64-bit version and a list of RctMsg
 * structs. packData writes a field-count byte of 3, then each field as a type tag and value, and
 * ends with the list written as a tag pair, a count and the packed elements. unpackData reads the
 * same sequence, checking the count and every tag, and rebuilds the list element by element from
 * the shared input buffer. It returns 0 on success or an error code on failure.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取最近联系人应答
 */
public class ImRspGetrctlist extends PackData implements ItfPacker {
	private int retcode_;
	private long version_;
	private List<RctMsg> rctlist_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public long getVersion() {
		return version_;
	}

	public void setVersion(long value) {
		version_ = value;
	}

	public List<RctMsg> getRctlist() {
		return rctlist_;
	}

	public void setRctlist(List<RctMsg> value) {
		rctlist_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_INT32);
		packInt(retcode_);
		// The version uses the INT64 tag with packLong and unpackLong. A sender that tags it
		// FT_INT32 fails the check in unpackData with error 5.
		packByte(FT_INT64);
		packLong(version_);
		packByte(FT_VECTOR);
		packByte(FT_STRUCT);
		// With a null list, count 0 is written and no elements follow, so decoding yields an empty
		// list.
		packInt(rctlist_ == null ? 0 : rctlist_.size());
		if (rctlist_ != null) {
			for (RctMsg item : rctlist_) {
				item.packData(this);
			}
		}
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
			retcode_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			version_ = this.unpackLong();
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// Stops a negative or over-10,485,760 count with error 3 before the list is
				// allocated with that capacity.
				checkLength(len);
				rctlist_ = new ArrayList<RctMsg>(len);
				for (int i = 0; i < len; i++) {
					RctMsg item = new RctMsg();
					item.unpackData(this);
					rctlist_.add(item);
				}
			}
		} catch (PackException e) {
			// On any failure, fields already read stay changed, so the object may mix old and new
			// values.
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}

	/**
	 * Valid range is 0 to 10,485,760 inclusive.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
