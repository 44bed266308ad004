/*
 * Encodes and decodes a flat packet of 19 fields, 8 INT32 values and 11 strings, with no nested
 * structs. packData writes a count byte of 19, then each field as a type tag and value in
 * declaration order. unpackData reads the same sequence, checking the count and each tag, and
 * stops at the first mismatch with the earlier fields already set. The field order in packData, in
 * unpackData and in the count byte must all change together; adding a field means updating all
 * three.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.util.WxLog;


/**
 * 插件消息（业务推送）
 */
public class NotifyPlugin extends PackData implements ItfPacker {
	/**
	 * The fields are declared in wire order, 1 through 19, so their order here mirrors the pack
	 * and unpack sequences.
	 */
	private int pluginid_;
	private int pluginType_;
	private String itemid_;
	private String msgId_;
	private String sendId_;
	private String title_;
	private String msgbody_;
	private String imageurl_;
	private String detailurl_;
	private int clickType_;
	private String clickParam_;
	private int notifyType_;
	private int expireTime_;
	private int groupType_;
	private String degreeType_;
	private String degreeText_;
	private String data_;
	private int extraFlag_;
	private int notifyTime_;

	public int getPluginid() {
		return pluginid_;
	}

	public void setPluginid(int value) {
		pluginid_ = value;
	}

	public int getPluginType() {
		return pluginType_;
	}

	public void setPluginType(int value) {
		pluginType_ = value;
	}

	public String getItemid() {
		return itemid_;
	}

	public void setItemid(String value) {
		itemid_ = value;
	}

	public String getMsgId() {
		return msgId_;
	}

	public void setMsgId(String value) {
		msgId_ = value;
	}

	public String getSendId() {
		return sendId_;
	}

	public void setSendId(String value) {
		sendId_ = value;
	}

	public String getTitle() {
		return title_;
	}

	public void setTitle(String value) {
		title_ = value;
	}

	public String getMsgbody() {
		return msgbody_;
	}

	public void setMsgbody(String value) {
		msgbody_ = value;
	}

	public String getImageurl() {
		return imageurl_;
	}

	public void setImageurl(String value) {
		imageurl_ = value;
	}

	public String getDetailurl() {
		return detailurl_;
	}

	public void setDetailurl(String value) {
		detailurl_ = value;
	}

	public int getClickType() {
		return clickType_;
	}

	public void setClickType(int value) {
		clickType_ = value;
	}

	public String getClickParam() {
		return clickParam_;
	}

	public void setClickParam(String value) {
		clickParam_ = value;
	}

	public int getNotifyType() {
		return notifyType_;
	}

	public void setNotifyType(int value) {
		notifyType_ = value;
	}

	public int getExpireTime() {
		return expireTime_;
	}

	public void setExpireTime(int value) {
		expireTime_ = value;
	}

	public int getGroupType() {
		return groupType_;
	}

	public void setGroupType(int value) {
		groupType_ = value;
	}

	public String getDegreeType() {
		return degreeType_;
	}

	public void setDegreeType(String value) {
		degreeType_ = value;
	}

	public String getDegreeText() {
		return degreeText_;
	}

	public void setDegreeText(String value) {
		degreeText_ = value;
	}

	public String getData() {
		return data_;
	}

	public void setData(String value) {
		data_ = value;
	}

	public int getExtraFlag() {
		return extraFlag_;
	}

	public void setExtraFlag(int value) {
		extraFlag_ = value;
	}

	public int getNotifyTime() {
		return notifyTime_;
	}

	public void setNotifyTime(int value) {
		notifyTime_ = value;
	}

	public byte[] packData() {
		resetOutBuff(null);
		// The count equals the number of tagged fields written below. Changing one without the
		// other makes decoders fail with error 3, or leaves the extra fields unread.
		packByte((byte) 19);
		// Fields 1 and 2 are INT32 values.
		packByte(FT_INT32);
		packInt(pluginid_);
		packByte(FT_INT32);
		packInt(pluginType_);
		// Fields 3 through 9 are seven strings in a row, told apart only by position.
		packByte(FT_STRING);
		packString(itemid_);
		packByte(FT_STRING);
		packString(msgId_);
		packByte(FT_STRING);
		packString(sendId_);
		packByte(FT_STRING);
		packString(title_);
		packByte(FT_STRING);
		packString(msgbody_);
		packByte(FT_STRING);
		packString(imageurl_);
		packByte(FT_STRING);
		packString(detailurl_);
		// Field 10 is an INT32, placed between the string runs, and field 11 is a string.
		packByte(FT_INT32);
		packInt(clickType_);
		packByte(FT_STRING);
		packString(clickParam_);
		// Fields 12 through 14 are three INT32 values.
		packByte(FT_INT32);
		packInt(notifyType_);
		packByte(FT_INT32);
		packInt(expireTime_);
		packByte(FT_INT32);
		packInt(groupType_);
		// Fields 15 through 17 are strings.
		packByte(FT_STRING);
		packString(degreeType_);
		packByte(FT_STRING);
		packString(degreeText_);
		packByte(FT_STRING);
		packString(data_);
		// Fields 18 and 19 are INT32 values, ending the packet.
		packByte(FT_INT32);
		packInt(extraFlag_);
		packByte(FT_INT32);
		packInt(notifyTime_);
		return getOutData();
	}

	public int unpackData(byte[] data) {
		try {
			resetInBuff(data);
			int count = this.unpackByte();
			// The packet needs at least 19 fields. An older 18-field sender fails here with error
			// 3, while a newer one with more fields passes and the extras stay unread.
			if (count < 19) {
				throw new PackException(3, "PACK_LENGTH_ERROR");
			}
			// Each check below must name the tag packData used at the same position. For example,
			// expecting FT_STRING at field 10 would reject every valid packet with error 5.
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			pluginid_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			pluginType_ = this.unpackInt();
			// Swapping two adjacent strings in either method passes every tag check but silently
			// exchanges their values.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			itemid_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgId_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			sendId_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			title_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			msgbody_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			imageurl_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			detailurl_ = this.unpackString();
			// A string sent where this INT32 is expected fails with error 5, and fields 1 through
			// 9 keep their new values.
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			clickType_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			clickParam_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			notifyType_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			expireTime_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			groupType_ = this.unpackInt();
			// Strings 15 through 17 follow three INT32 fields. A sender that drops one of those
			// INT32s is caught here, since its tag then reads as FT_STRING.
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			degreeType_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			degreeText_ = this.unpackString();
			if (this.unpackFieldType().baseType_ != FT_STRING) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			data_ = this.unpackString();
			// The last two checks guard the trailing INT32 fields; input that ends early trips an
			// exception on read, which maps to 7.
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			extraFlag_ = this.unpackInt();
			if (this.unpackFieldType().baseType_ != FT_INT32) {
				throw new PackException(5, "PACK_TYPE_MATCH_ERROR");
			}
			notifyTime_ = this.unpackInt();
		} catch (PackException e) {
			// Returns the PackException code, 3 or 5, after WxLog.e records it under the tag
			// WxException.
			WxLog.e("WxException", e.getMessage(), e);
			return e.getErrcode();
		} catch (Exception e) {
			// Any other exception is logged the same way and returns 7.
			WxLog.e("WxException", e.getMessage(), e);
			return 7;
		}
		return 0;
	}
}
