/*
 * Encodes the recent-contact fetch request as four tagged fields: an INT64 version, INT32 count
 * and flag, and a vector of site strings. unpackData mirrors the packing order and rebuilds site_
 * as a new list. The vector length is bounded by checkLength before any list is allocated.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取最近联系人请求
 */
public class ImReqGetrctlist extends PackData implements ItfPacker {
	private long version_;
	private int count_;
	private int flag_;
	private List<String> site_;

	public long getVersion() {
		return version_;
	}

	public void setVersion(long value) {
		version_ = value;
	}

	public int getCount() {
		return count_;
	}

	public void setCount(int value) {
		count_ = value;
	}

	public int getFlag() {
		return flag_;
	}

	public void setFlag(int value) {
		flag_ = value;
	}

	public List<String> getSite() {
		return site_;
	}

	public void setSite(List<String> value) {
		site_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 4);
		packByte(FT_INT64);
		packLong(version_);
		packByte(FT_INT32);
		packInt(count_);
		packByte(FT_INT32);
		packInt(flag_);
		// A vector is written as the FT_VECTOR tag, then an element-type byte, then an int length,
		// then the elements.
		packByte(FT_VECTOR);
		packByte(FT_STRING);
		// A null site_ is written as length 0. After a round trip it comes back as an empty list,
		// not as null.
		packInt(site_ == null ? 0 : site_.size());
		if (site_ != null) {
			for (String item : site_) {
				packString(item);
			}
		}
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			if (count < 4) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT64) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			version_ = this.unpackLong();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			count_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			flag_ = this.unpackInt();
			// The int length is read right after the field type, and the element type is not
			// checked separately.
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// The length is validated before it sizes the ArrayList, so a hostile value such
				// as -1 or 20,000,000 returns code 3 instead of throwing or allocating.
				checkLength(len);
				site_ = new ArrayList<String>(len);
				for (int i = 0; i < len; i++) {
					site_.add(this.unpackString());
				}
			}
		} catch (PackException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}

	/**
	 * The valid range is 0 to 1024*1024*10 = 10,485,760 inclusive. Any length outside it raises a
	 * length error with code 3.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
