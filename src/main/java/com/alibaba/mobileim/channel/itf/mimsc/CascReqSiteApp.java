/*
 * Packs and unpacks a structure of three strings: site, appid and request data. packData writes a
 * field count of 3, then each string after an FT_STRING type byte. unpackData reads the fields
 * back in the same order. It returns 0, the PackException code, or 7 for any other exception.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 跨站应用请求：站点、应用和请求数据
 */
public class CascReqSiteApp extends PackData implements ItfPacker {
	private String site_;
	private String appid_;
	private String reqData_;

	public String getSite() {
		return site_;
	}

	public void setSite(String value) {
		site_ = value;
	}

	public String getAppid() {
		return appid_;
	}

	public void setAppid(String value) {
		appid_ = value;
	}

	public String getReqData() {
		return reqData_;
	}

	public void setReqData(String value) {
		reqData_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The leading byte is the field count that unpackData checks.
		packByte((byte) 3);
		packByte(FT_STRING);
		packString(site_);
		packByte(FT_STRING);
		packString(appid_);
		packByte(FT_STRING);
		packString(reqData_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// A count above 3 is accepted, and any fields after the third are left unread.
			if (count < 3) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			// Each field's type is checked before its value, so an FT_INT32 where site is expected
			// yields code 5. Fields read before an error keep their new values.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			site_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			appid_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			reqData_ = this.unpackString();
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
