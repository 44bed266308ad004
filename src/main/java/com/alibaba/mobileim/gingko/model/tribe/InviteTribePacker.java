/*
 * Packs an invitation request: the tribe id as tid, the tribe type, and the invitee ids as an
 * array of uid objects built by getUidJsonArray. unpackData ignores the reply and returns 0.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteTribePacker extends TribePackerBase {

	private int tribeType;

	private long tribeId;

	private List<String> tribeMembers;

	@Override
	public String packData() {
		JSONObject jsonObject = new JSONObject();
		JSONObject json = null;
		try {
			jsonObject.put("tid", tribeId);
			jsonObject.put("tribeType", tribeType);
			// tribeMembers must be set before packing: a null list throws NullPointerException out
			// of packData, since only JSONException is caught. An empty list sends an empty
			// invitees array.
			jsonObject.put("invitees", getUidJsonArray(tribeMembers));
			json = jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json == null ? null : json.toString();
	}

	@Override
	public int unpackData(String reqData) {

		return 0;
	}

	public int getTribeType() {
		return tribeType;
	}

	public void setTribeType(int tribeType) {
		this.tribeType = tribeType;
	}

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public List<String> getTribeMembers() {
		return tribeMembers;
	}

	public void setTribeMembers(List<String> tribeMembers) {
		this.tribeMembers = tribeMembers;
	}

}
