/*
 * Encodes and decodes a body made of a list of MsgItem segments as its only field. packData writes
 * a count byte of 1, the FT_VECTOR and FT_STRUCT tags, the segment count and each segment packed
 * into the same buffer. unpackData checks the count and tag, then reads the segments in order into
 * a new list.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息体：若干段
 */
public class MessageBody extends PackData implements ItfPacker {
	private List<MsgItem> messageList_;

	public List<MsgItem> getMessageList() {
		return messageList_;
	}

	public void setMessageList(List<MsgItem> value) {
		messageList_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 1);
		packByte(FT_VECTOR);
		packByte(FT_STRUCT);
		// A null list is sent as zero segments and comes back as an empty list.
		packInt(messageList_ == null ? 0 : messageList_.size());
		if (messageList_ != null) {
			for (MsgItem item : messageList_) {
				item.packData(this);
			}
		}
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// Only a count of 0 or below fails here; a larger count is accepted.
			if (count < 1) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			if (this.unpackFieldType().baseType_ != FT_VECTOR) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			{
				int len = this.unpackInt();
				// Rejects a negative or over-10,485,760 segment count with error 3 before the list
				// is allocated.
				checkLength(len);
				messageList_ = new ArrayList<MsgItem>(len);
				for (int i = 0; i < len; i++) {
					MsgItem item = new MsgItem();
					item.unpackData(this);
					messageList_.add(item);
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
	 * Inclusive range 0 to 1024*1024*10.
	 */
	private static void checkLength(int len) throws PackException {
		if (len < 0 || len > 1024 * 1024 * 10) {
			throw new PackException(3, "PACK_LENGTH_ERROR");
		}
	}
}
