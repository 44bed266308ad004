/*
 * Encodes a share message to JSON and decodes it back, through the message object passed to the
 * constructor. packData writes ten fields under fixed keys. unpackData reads eleven keys,
 * including "type", and returns 0 on success or 1 on failure.
 */
package com.alibaba.mobileim.channel.message.share;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息（subType 55）内容的 JSON 编解码。unpackData 成功返回 0，否则返回 1
 */
public class ShareMsgPacker implements JsonPacker {

	public static final String TITLE = "title";
	public static final String IMAGE = "image";
	public static final String TEXT = "text";
	public static final String LINK = "link";
	public static final String SUBTYPE = "subtype";
	public static final String TYPE = "type";
	public static final String FEED_ID = "feedId";
	public static final String SNS_ID = "snsId";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String ORIGINAL_TYPE = "originalType";

	private final ISharePackerMsg mMessage;

	public ShareMsgPacker(ISharePackerMsg message) {
		mMessage = message;
	}

	@Override
	public String packData() {
		// The item list and the share type are not written. A string getter that returns null
		// drops its key, as org.json's put removes null values.
		JSONObject object = new JSONObject();
		try {
			object.put(TITLE, mMessage.getTitle());
			object.put(IMAGE, mMessage.getImage());
			object.put(TEXT, mMessage.getText());
			object.put(LINK, mMessage.getLink());
			object.put(SUBTYPE, mMessage.getShareMsgSubtype());
			object.put(FEED_ID, mMessage.getFeedId());
			object.put(SNS_ID, mMessage.getSnsId());
			object.put(WIDTH, mMessage.getImgWidth());
			object.put(HEIGHT, mMessage.getImgHeight());
			object.put(ORIGINAL_TYPE, mMessage.getOriginalType());
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return "";
		}
		return object.toString();
	}

	@Override
	public int unpackData(String data) {
		// Null or "" returns 1 before parsing, and the message is left untouched.
		if (TextUtils.isEmpty(data)) {
			return 1;
		}
		try {
			// Only parsing can throw, so on success every setter runs. A missing key yields "" for
			// text and 0 for numbers. For example, {"title":"t","feedId":5} sets title "t", feedId
			// 5, and all others to "" or 0.
			JSONObject object = new JSONObject(data);
			mMessage.setTitle(object.optString(TITLE));
			mMessage.setImage(object.optString(IMAGE));
			mMessage.setText(object.optString(TEXT));
			mMessage.setLink(object.optString(LINK));
			mMessage.setShareMsgSubtype(object.optInt(SUBTYPE));
			// Because packData never writes "type", a message packed and then unpacked here comes
			// back with share type 0.
			mMessage.setShareMsgType(object.optInt(TYPE));
			mMessage.setFeedId(object.optLong(FEED_ID));
			mMessage.setSnsId(object.optLong(SNS_ID));
			mMessage.setImgWidth(object.optInt(WIDTH));
			mMessage.setImgHeight(object.optInt(HEIGHT));
			mMessage.setOriginalType(object.optInt(ORIGINAL_TYPE));
			return 0;
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return 1;
	}
}
