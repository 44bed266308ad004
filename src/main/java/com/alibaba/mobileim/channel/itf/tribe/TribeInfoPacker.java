/*
 * Requests and reads one tribe's details. packData needs a Tribe set first and sends its id and
 * info timestamp. unpackData parses the reply into that same Tribe, creating one if none is set,
 * and returns 0, or -1 on a missing or mistyped field.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeInfoPacker implements JsonPacker {

	private Tribe tribe;
	
	public Tribe getTribe() {
		return tribe;
	}

	public void setTribe(Tribe tribe) {
		this.tribe = tribe;
	}

	@Override
	public String packData() {
		JSONObject obj = new JSONObject();
		String s = null;
		try {
			// tribe must be non-null here, unlike in unpackData.
			obj.put("tid", tribe.getTid());
			obj.put("lastModified", tribe.getInfolastModified());
			s = obj.toString();
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return s;
	}

	@Override
	public int unpackData(String reqData) {
		try {
			JSONObject obj = new JSONObject(reqData);
			if(tribe==null){
				tribe = new Tribe();
			}
			// Fields are written one at a time, so a failure part way leaves the Tribe partly
			// updated while -1 is returned.
			tribe.setTid(obj.getLong("tid"));
			tribe.setIcon(obj.getString("icon"));
			tribe.setName(obj.getString("name"));
			tribe.setBulletin(obj.getString("bulletin"));
			tribe.setMemberCount(obj.getInt("memberCount"));
			tribe.setInfolastModified(obj.getInt("lastModified"));
			return 0;
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return -1;
	}

}
