/*
 * Encodes and decodes a binary reply that holds a one-byte return code and a list of
 * LogonSessionInfo records, using the cursor-based pack and unpack helpers inherited from
 * PackData. packData sizes a buffer with size(), passes it to resetOutBuff and lets packBody write
 * the header and then each session. unpackData reads the same layout back, checks each header
 * byte, and reports problems as a nonzero code instead of throwing.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;

public class ImRspGetLogonInfo extends PackData implements ItfPacker {
	public static final int CMD_ID = 0x4010001;
	private byte retcode_;
	private ArrayList<LogonSessionInfo> sessionList_;

	public byte getRetcode() {
		return retcode_;
	}

	public void setRetcode(byte value) {
		retcode_ = value;
	}

	public ArrayList<LogonSessionInfo> getSessionList() {
		return sessionList_;
	}

	public void setSessionList(ArrayList<LogonSessionInfo> value) {
		sessionList_ = value;
	}

	/**
	 * The header is nine bytes: three single bytes, two type bytes and a four-byte count. With one
	 * session of size 10, the total of 19 is padded to 24, the next multiple of 8.
	 */
	private int size() {
		int size = 0;
		size += 1 + 1 + 1;
		size += 2;
		size += 4;

		if (sessionList_ != null) {
			for (int i = 0; i < sessionList_.size(); i++) {
				size += sessionList_.get(i).size();
			}
		}

		int remainder = size % 8;
		if (remainder != 0) {
			size += 8 - remainder;
		}
		return size;
	}

	private void packBody() {
		setOutCursor(0);

		// unpackBody requires this first byte to be at least 2, and the next byte to be the type
		// tag 2 that comes before the retcode.
		packByte((byte) 2);
		packByte((byte) 2);
		packByte(retcode_);

		packByte((byte) ('P'));
		packByte((byte) 9);
		if (sessionList_ == null) {
			packInt(0);
		} else {
			packInt(sessionList_.size());
			for (int i = 0; i < sessionList_.size(); i++) {
				sessionList_.get(i).packData(this);
			}
		}

	}

	public byte[] packData() {
		byte[] buff = new byte[size()];
		resetOutBuff(buff);
		packBody();
		return buff;
	}

	private int unpackBody(byte[] data) {
		// Results are 0 on success, 3 when the first byte is below 2, 5 for an unexpected type
		// tag, the PackException code, or 7 for any other exception.
		int ret = 0;
		try {
			resetInBuff(data);
			byte temp = 0;
			if (unpackByte() < 2) {
				ret = 3;
				return ret;
			}

			temp = unpackFieldType().baseType_;
			if (temp != 2) {
				ret = 5;
				return ret;
			}
			retcode_ = unpackByte();

			temp = unpackFieldType().baseType_; // type
			if (temp != 'P') {
				ret = 5;
				return ret;
			}

			// A negative count makes the ArrayList constructor throw, which ends up as code 7.
			int len = unpackInt();
			if (len > 1024 * 1024 * 10) {
				throw new PackException(3,
						"PACK_LENGTH_ERROR");
			}

			sessionList_ = new ArrayList<LogonSessionInfo>(len);
			for (int i = 0; i < len; i++) {
				LogonSessionInfo item = new LogonSessionInfo();
				item.unpackData(this);
				sessionList_.add(item);
			}

		} catch (PackException e) {
			ret = e.getErrcode();
			WxLog.e("WxException", e.getMessage(), e);
		} catch (Exception e) {
			ret = 7;
			WxLog.e("WxException", e.getMessage(), e);
		}
		return ret;
	}

	public int unpackData(byte[] data) {
		return unpackBody(data);
	}
}
