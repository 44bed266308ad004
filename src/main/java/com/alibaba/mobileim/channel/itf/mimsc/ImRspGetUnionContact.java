/*
 * Encodes the friend-list reply as an INT32 return code, an INT32 timestamp and a vector of
 * ContactInfo structs. Each struct is packed and unpacked through this same instance, so its bytes
 * sit inline in the vector. unpackData builds a new list with one new ContactInfo per declared
 * element. The element count is validated first by checkLength.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取旺旺好友应答
 */
public class ImRspGetUnionContact extends PackData implements ItfPacker {
	private int retcode_;
	private int timestamp_;
	private List<ContactInfo> contactList_;

	public int getRetcode() {
		return retcode_;
	}

	public void setRetcode(int value) {
		retcode_ = value;
	}

	public int getTimestamp() {
		return timestamp_;
	}

	public void setTimestamp(int value) {
		timestamp_ = value;
	}

	public List<ContactInfo> getContactList() {
		return contactList_;
	}

	public void setContactList(List<ContactInfo> value) {
		contactList_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 3);
		packByte(FT_INT32);
		packInt(retcode_);
		packByte(FT_INT32);
		packInt(timestamp_);
		packByte(FT_VECTOR);
		// The element-type byte FT_STRUCT follows the vector tag, then the int element count, then
		// each contact's own encoding.
		packByte(FT_STRUCT);
		// A null list is written as 0 elements and comes back from unpackData as an empty list.
		packInt(contactList_ == null ? 0 : contactList_.size());
		if (contactList_ != null) {
			for (ContactInfo item : contactList_) {
				// Each contact writes itself into this packer's buffer in list order. A null
				// element raises a NullPointerException that packData does not catch.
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
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			timestamp_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// The count is bounded before allocation, so 0 to 10,485,760 is accepted and
				// anything else returns code 3.
				checkLength(len);
				contactList_ = new ArrayList<ContactInfo>(len);
				for (int i = 0; i < len; i++) {
					// A fresh ContactInfo is filled for every element. If one fails to decode, the
					// exception ends the loop, contactList_ keeps the elements already added, and
					// the status is the thrown code or 7.
					ContactInfo item = new ContactInfo();
					item.unpackData(this);
					contactList_.add(item);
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
	 * Raises code 3 for a negative length or one above 1024*1024*10 = 10,485,760.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
