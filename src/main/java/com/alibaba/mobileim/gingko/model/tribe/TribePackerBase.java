/*
 * Shared base of the tribe request packers, giving them the user id conversion and the builder for
 * arrays of uid objects.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TribePackerBase implements JsonPacker {

	public static String getEncodeUserId(String userId) {
		return Base64Util.fetchEcodeLongUserId(userId);
	}

	/**
	 * Turns ["a","b"] into [{"uid":getEncodeUserId("a")},{"uid":getEncodeUserId("b")}], and an
	 * empty list into []. Null is rejected at once.
	 */
	public static JSONArray getUidJsonArray(List<String> members) {
		if (members == null) {
			throw new NullPointerException();
		}
		JSONArray uidJsonArray = new JSONArray();
		for (String id : members) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uid", getEncodeUserId(id));
				uidJsonArray.put(jsonObject);
			} catch (JSONException e) {
				// An id whose put fails is logged and skipped, so the array can be shorter than
				// the list.
				e.printStackTrace();
			}

		}
		return uidJsonArray;
	}
}
