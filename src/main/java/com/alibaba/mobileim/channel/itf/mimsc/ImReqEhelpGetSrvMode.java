/*
 * Packs the field-less reception-status query as a single zero field-count byte and, when
 * unpacking, only checks that count.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 查客服接待状态请求
 */
public class ImReqEhelpGetSrvMode extends PackData implements ItfPacker {

	public byte[] packData() {
		resetOutBuff(null);
		packByte((byte) 0);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// A negative count returns error code 3; any larger count is accepted and the fields
			// after it are skipped unread, returning 0.
			if (count < 0) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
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
}
