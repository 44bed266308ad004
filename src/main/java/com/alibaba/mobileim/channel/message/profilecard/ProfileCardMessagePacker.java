/*
 * Encodes a profile card to JSON and decodes it back, through the message object passed to the
 * constructor. packData reads the six getters into fixed keys. unpackData parses the string and
 * then writes all six fields. The packer holds no state of its own, so both directions act
 * directly on the shared message.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片消息（subType 52）内容的 JSON 编解码。unpackData 成功返回 0，否则返回 1
 */
public class ProfileCardMessagePacker implements JsonPacker {

	public static final String USER_ID = "userId";
	public static final String AVATAR = "avatar";
	public static final String SIGNATURE = "signature";
	public static final String SHOW_NAME = "showName";
	public static final String SHOP_ID = "shopId";
	public static final String PROFILE_TYPE = "profileType";

	protected final IProfileCardPackerMessage mMessage;

	public ProfileCardMessagePacker(IProfileCardPackerMessage message) {
		mMessage = message;
	}

	@Override
	public String packData() {
		// When a getter returns null, org.json's put removes that key, so the output leaves out
		// unset text fields rather than writing null.
		JSONObject object = new JSONObject();
		try {
			object.put(USER_ID, mMessage.getProfileCardUserId());
			object.put(AVATAR, mMessage.getProfileCardAvatarUrl());
			object.put(SIGNATURE, mMessage.getProfileCardSignature());
			object.put(SHOW_NAME, mMessage.getProfileCardShowName());
			object.put(SHOP_ID, mMessage.getShopId());
			object.put(PROFILE_TYPE, mMessage.getProfileType());
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
			return "";
		}
		return object.toString();
	}

	@Override
	public int unpackData(String data) {
		// Null or "" is rejected before parsing, and no setter runs.
		if (TextUtils.isEmpty(data)) {
			return 1;
		}
		try {
			// Only this constructor can throw here, because the opt calls do not. So either all
			// six setters run, or none do.
			JSONObject object = new JSONObject(data);
			// A key that is missing becomes "" for the strings and 0 for profileType. For example,
			// {"userId":"a"} sets userId "a" and every other field to "" or 0.
			mMessage.setProfileCardUserId(object.optString(USER_ID));
			mMessage.setProfileCardAvatarUrl(object.optString(AVATAR));
			mMessage.setProfileCardSignature(object.optString(SIGNATURE));
			mMessage.setProfileCardShowName(object.optString(SHOW_NAME));
			mMessage.setShopId(object.optString(SHOP_ID));
			mMessage.setProfileType(object.optInt(PROFILE_TYPE));
			return 0;
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return 1;
	}
}
