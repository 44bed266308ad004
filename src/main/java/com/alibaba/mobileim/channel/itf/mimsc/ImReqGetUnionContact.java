/*
 * Encodes the friend-list fetch request as four INT32 fields, each behind an FT_INT32 tag:
 * timestamp, count, flag and outFlag. unpackData reads them back in that exact order. Returning a
 * status code rather than throwing lets callers treat 0 as success, 3 as a bad field count, 5 as a
 * type mismatch and 7 as any other failure.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 拉取旺旺好友请求
 */
public class ImReqGetUnionContact extends PackData implements ItfPacker {
	private int timestamp_;
	private int count_;
	private int flag_;
	private int outFlag_;

	public int getTimestamp() {
		return timestamp_;
	}

	public void setTimestamp(int value) {
		timestamp_ = value;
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

	public int getOutFlag() {
		return outFlag_;
	}

	public void setOutFlag(int value) {
		outFlag_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count byte 4 equals the four tagged ints below. Adding or reordering a field means
		// changing both this byte and the matching reads in unpackData.
		packByte((byte) 4);
		packByte(FT_INT32);
		packInt(timestamp_);
		packByte(FT_INT32);
		packInt(count_);
		packByte(FT_INT32);
		packInt(flag_);
		packByte(FT_INT32);
		packInt(outFlag_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Counts from 4 to 127 are accepted, and fields beyond the fourth are left unread.
			if (count < 4) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			timestamp_ = this.unpackInt();
			// Each field is stored as soon as it is read. If the third tag is wrong, for example,
			// timestamp_ and count_ already hold new values while flag_ and outFlag_ keep their
			// old ones.
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			count_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			flag_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			outFlag_ = this.unpackInt();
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
