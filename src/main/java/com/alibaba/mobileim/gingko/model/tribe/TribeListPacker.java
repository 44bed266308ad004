/*
 * Requests the tribe list changed since a lastModified value, optionally filtered by tribe types.
 * It parses the reply into a list of Tribe objects and a new lastModified. The tribes list is
 * reused across calls to unpackData, so a reference taken from getTribes changes with each parse.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.itf.tribe.Tribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeListPacker extends TribePackerBase {

	public int[] getTribeType() {
		return tribeTypes;
	}

	public void setTribeType(int[] tribeType) {
		this.tribeTypes = tribeType;
	}

	private int lastModified;

	private int[] tribeTypes;

	public int getLastModified() {
		return lastModified;
	}

	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}

	private ArrayList<Tribe> tribes;

	public ArrayList<Tribe> getTribes() {
		return tribes;
	}

	public void setTribes(ArrayList<Tribe> tribes) {
		this.tribes = tribes;
	}

	@Override
	public String packData() {
		String data = null;
		JSONObject object = new JSONObject();
		try {
			object.put("lastModified", lastModified);
			// Types are sent only when at least one is set; e.g. {0, 1} adds "tribeTypes":[0,1],
			// while null or an empty array leaves the key out.
			if (tribeTypes != null && tribeTypes.length > 0) {
				JSONArray tribeTypesJASONArray = new JSONArray();
				for (int tribeType : tribeTypes) {
					tribeTypesJASONArray.put(tribeType);
				}
				object.put("tribeTypes", tribeTypesJASONArray);
			}
			data = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public int unpackData(String jsonData) {
		int result = 0;
		try {
			JSONObject json = new JSONObject(jsonData);
			// Because tribes is read before lastModified, a reply without a tribes array fails
			// before lastModified changes.
			JSONArray array = json.getJSONArray("tribes");
			lastModified = json.getInt("lastModified");
			// Cleared in place rather than replaced, so a list passed in through setTribes is
			// emptied and refilled.
			if (tribes == null) {
				tribes = new ArrayList<Tribe>();
			} else {
				tribes.clear();
			}
			int length = array.length();
			// Each entry needs icon, name, recvFlag, tid and sign. If one is missing the parse
			// throws, the tribes parsed so far stay in the list, and the method returns -1.
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = (JSONObject) array.get(i);
				Tribe tribe = new Tribe();
				tribe.setIcon(jsonObject.getString("icon"));
				tribe.setName(jsonObject.getString("name"));
				tribe.setRecvFlag(jsonObject.getInt("recvFlag"));
				tribe.setTid(jsonObject.getLong("tid"));
				tribe.setSign(jsonObject.getString("sign"));
				tribes.add(tribe);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

}
