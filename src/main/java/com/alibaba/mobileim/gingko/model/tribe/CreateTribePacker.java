/*
 * Holds the fields of a new tribe and packs tribeType, name, notice and members into a JSON
 * request. unpackData then reads the tid, name and bulletin from the server reply back into the
 * same fields. Callers set the fields, call packData, pass the reply to unpackData and then read
 * getTid.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTribePacker extends TribePackerBase {
	private int checkmode;
	private String tribeName;
	private List<String> members;
	private String notice;
	private int tribeType;
	private String name;
	private long tid;

	public int getCheckmode() {
		return checkmode;
	}

	public void setCheckmode(int checkmode) {
		this.checkmode = checkmode;
	}

	public String getTribeName() {
		return tribeName;
	}

	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}

	public List<String> getMembers() {
		return members;
	}

	public void setMembers(List<String> members) {
		this.members = members;
	}

	public int getTribeType() {
		return tribeType;
	}

	public void setTribeType(int type) {
		this.tribeType = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	@Override
	public String packData() {
		// Starts as the empty string, so a JSONException yields "" rather than null.
		String jsonStr = "";
		JSONObject json = new JSONObject();
		try {
			json.put("tribeType", tribeType);
			json.put("name", name);
			// The notice field is sent under the key bulletin; org.json drops a key whose value is
			// null, so an unset notice leaves bulletin out.
			json.put("bulletin", notice);
			// A null member list makes getUidJsonArray throw NullPointerException, which this
			// catch does not handle; an empty list sends an empty members array.
			JSONArray array = getUidJsonArray(members);
			json.put("members", array);
			jsonStr = json.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return jsonStr;
	}

	/**
	 * Returns -1 when the reply has no usable tid, because optLong yields 0 for a missing key.
	 * It also returns -1 when the JSON cannot be parsed, and 0 otherwise.
	 */
	@Override
	public int unpackData(String jsonData) {
		try {
			WxLog.i(CreateTribePacker.class.getSimpleName(), "CreateTribePacker unpackData =" + jsonData);
			JSONObject json = new JSONObject(jsonData);			
			tid = json.optLong("tid");
			// optString gives "" when tribeName is missing, which replaces any earlier value.
			tribeName = json.optString("tribeName");
			// Without this check, a reply that lacks bulletin would overwrite a notice set before
			// the call.
			if (json.has("bulletin")) {
				notice = json.optString("bulletin");
			}
			// tid, tribeName and notice have already been overwritten by the time this returns -1.
			if (tid == 0) {
				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
