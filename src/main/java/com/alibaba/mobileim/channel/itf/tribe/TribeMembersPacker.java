/*
 * Fetches a tribe's member list. packData sends the tid and lastModified set beforehand.
 * unpackData takes the new lastModified and rebuilds members from the "members" array, where each
 * entry needs nick, uid and role as strings. It returns 0 on success and -1 on a JSON error, and
 * never reads tid from the reply.
 */
package com.alibaba.mobileim.channel.itf.tribe;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeMembersPacker implements JsonPacker{
	private ArrayList<TribeMember> members;
	private int lastModified;
	private long tid;
	public ArrayList<TribeMember> getMembers() {
		return members;
	}
	public void setMembers(ArrayList<TribeMember> members) {
		this.members = members;
	}
	public int getLastModified() {
		return lastModified;
	}
	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}
	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	@Override
	public String packData() {
		JSONObject obj = new JSONObject();
		String s = null;
		try {
			obj.put("tid", tid);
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
			JSONArray array = obj.getJSONArray("members");
			// Read before members is touched, so if the array or this key is missing, the old list
			// and timestamp stay as they were.
			this.lastModified = obj.getInt("lastModified");
			// An existing list is reused by clearing it, so references from getMembers see the new
			// entries; a bad entry part way through leaves only the earlier ones.
			if(members==null){
				members = new ArrayList<TribeMember>();
			}else{
				members.clear();
			}
			int l = array.length();
			for(int index =0 ; index<l;index++){
				JSONObject o = (JSONObject)array.get(index);
				TribeMember t= new TribeMember();
				t.setNick(o.getString("nick"));
				t.setUid(o.getString("uid"));
				t.setRole(o.getString("role"));
				members.add(t);
			}
			return 0;
		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return -1;
	}

}
