/*
 * Encodes and decodes a response holding a return code and a list of ReadTimes structs. packData
 * writes a count byte of 2, the tagged return code, then the FT_VECTOR and FT_STRUCT tags, an
 * element count and each element packed in turn into the same buffer. unpackData reads these back
 * in order, checking the count and tags, and builds a fresh list on every successful call.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取已读位置应答
 */
public class ImRspReadTimes extends PackData implements ItfPacker {
	private int retcode_;
	private List<ReadTimes> readTimesList_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public List<ReadTimes> getReadTimesList() {
		return readTimesList_;
	}

	public void setReadTimesList(List<ReadTimes> value) {
		readTimesList_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 2);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_VECTOR);
		packByte(FT_STRUCT);
		// Null packs as an empty list, so after a round trip getReadTimesList returns an empty
		// list instead of null.
		packInt(readTimesList_ == null ? 0 : readTimesList_.size());
		if (readTimesList_ != null) {
			for (ReadTimes item : readTimesList_) {
				item.packData(this);
			}
		}
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Only the minimum is enforced; fields beyond the second are never read.
			if (count < 2) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			retcode_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// A count outside 0 to 10,485,760 throws error 3 before any ReadTimes is created.
				checkLength(len);
				readTimesList_ = new ArrayList<ReadTimes>(len);
				for (int i = 0; i < len; i++) {
					ReadTimes item = new ReadTimes();
					item.unpackData(this);
					readTimesList_.add(item);
				}
			}
		} catch (PackException e) {
			// A failing element leaves readTimesList_ holding a new, partly filled list.
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}

	/**
	 * Upper bound is 1024*1024*10 = 10,485,760.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
