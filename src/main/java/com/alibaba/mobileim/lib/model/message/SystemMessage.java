/*
 * Adds persistence and status checks to YWSystemMessage. When saving, the extra fields are packed
 * into one JSON string in the msgExInfo column, and they are unpacked when the message is built
 * from a cursor. The handling result is read from bits of the subtype.
 */
package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.provider.Constract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到、本地生成的系统消息，放在系统会话（联系人、群的系统消息）里
 */
public class SystemMessage extends YWSystemMessage {

	/** 处理结果记在子类型的高位：0x10 已同意，0x40 已忽略（拒绝），0x80 只是通知 */
	private static final int FLAG_ACCEPTED = 0x10;
	private static final int FLAG_IGNORED = 0x40;
	private static final int FLAG_HINT = 0x80;

	public SystemMessage() {
	}

	/** 从消息表的一行读出：推荐人、群名等记在 msgExInfo 里 */
	public SystemMessage(Cursor cursor) {
		super(cursor);
		// A null column leaves every extra field unset. getContentValues always writes a JSON
		// object, even an empty one, so rows saved through it are not null here.
		String exInfo = cursor.getString(cursor.getColumnIndex(Constract.Messages.MSG_EX_INFO));
		if (exInfo == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(exInfo);
			setRecommender(json.optString("recommender", null));
			setViceContent(json.optString("viceContent", null));
			setFrom(json.optString("from", null));
			setTribeName(json.optString("tribeName", null));
			setTribeExtraInfo(json.optString("tribeExtraInfo", null));
			setMimeType(json.optString("mimeType", null));
		} catch (JSONException e) {
			// a row without them
		}
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		JSONObject json = new JSONObject();
		try {
			// putOpt skips null values. For example, a message with only a recommender saves
			// {"recommender":...}, and optString's null fallback above restores the other keys as
			// null.
			json.putOpt("recommender", getRecommender()).putOpt("viceContent", getViceContent()).putOpt("from", getFrom())
					.putOpt("tribeName", getTribeName()).putOpt("tribeExtraInfo", getTribeExtraInfo())
					.putOpt("mimeType", getMimeType());
		} catch (JSONException e) {
			// strings always go in
		}
		values.put(Constract.Messages.MSG_EX_INFO, json.toString());
		return values;
	}

	public boolean isAccepted() {
		// Example: subtype 0x12 has bit 0x10 set, so isAccepted is true, while isIgnored (0x40)
		// and isHint (0x80) are false. Each flag is tested on its own, so one subtype can report
		// several.
		return (getSubType() & FLAG_ACCEPTED) != 0;
	}

	public boolean isIgnored() {
		return (getSubType() & FLAG_IGNORED) != 0;
	}

	/** 只是通知，没有同意、拒绝可做 */
	public boolean isHint() {
		return (getSubType() & FLAG_HINT) != 0;
	}
}
