/*
 * Fetches the tribe list changed since a timestamp. packData sends only lastModified. unpackData
 * replaces lastModified with the server's value and rebuilds tribes from the "tribes" array,
 * returning 0, or -1 on a JSON error.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeListPacker implements JsonPacker {
	private int lastModified;
	private ArrayList<Tribe> tribes;

	public int getLastModified() {
		return lastModified;
	}
	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}
	public ArrayList<Tribe> getTribes() {
		return tribes;
	}
	public void setTribes(ArrayList<Tribe> tribes) {
		this.tribes = tribes;
	}

	@Override
	public String packData() {
		JSONObject obj = new JSONObject();
		String s = null;
		try {
			obj.put("lastModified", lastModified);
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
			// The array and the timestamp are both read before the list is touched, so a reply
			// missing either leaves the earlier list and lastModified unchanged.
			JSONArray array = obj.getJSONArray("tribes");
			
			this.lastModified = obj.getInt("lastModified");
			// An existing list is cleared in place, so a reference obtained from getTribes sees
			// the new contents; a failure inside the loop leaves only the entries parsed before
			// it.
			if(tribes==null){
				tribes = new ArrayList<Tribe>();
			}else{
				tribes.clear();
			}
			int l = array.length();
			for(int index =0 ; index<l;index++){
				JSONObject o = (JSONObject)array.get(index);
				Tribe t= new Tribe();
				t.setIcon(o.getString("icon"));
				t.setName(o.getString("name"));
				t.setRecvFlag(o.getInt("recvFlag"));
				t.setTid(o.getLong("tid"));
				t.setSign(o.getString("sign"));
				// tribeType is optional for each entry; icon, name, recvFlag, tid and sign are
				// required.
				if(o.has("tribeType")){
					t.setTribeType(o.getInt("tribeType"));
				}
				tribes.add(t);
			}
			return 0;
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return -1;
	}

}
