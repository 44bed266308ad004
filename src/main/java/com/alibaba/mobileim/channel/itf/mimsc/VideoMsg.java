/*
 * Converts a video message to and from a JSON object whose keys come from FIELDS. The message
 * holds id, pic, picW, picH, time, size, resource, service and degrade text values. packData
 * writes every field and returns the text's bytes in the platform charset. unpackData(byte[])
 * decodes bytes the same way and delegates to the String version, which overwrites only the fields
 * whose keys are present.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import com.alibaba.mobileim.channel.itf.ItfPacker;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMsg implements ItfPacker {
	private long id_;
	private String pic_;
	private int picW_;
	private int picH_;
	private int time_;
	private int size_;
	private String resource_;
	private String service_;
	private String degrade_text_;

	public long getId() {
		return id_;
	}

	public void setId(long id) {
		this.id_ = id;
	}

	public String getPic() {
		return pic_;
	}

	public void setPic(String pic) {
		this.pic_ = pic;
	}

	public int getPicW() {
		return picW_;
	}

	public void setPicW(int picW) {
		this.picW_ = picW;
	}

	public int getPicH() {
		return picH_;
	}

	public void setPicH(int picH) {
		this.picH_ = picH;
	}

	public int getTime() {
		return time_;
	}

	public void setTime(int time) {
		this.time_ = time;
	}

	public int getSize() {
		return size_;
	}

	public void setSize(int size) {
		this.size_ = size;
	}

	public String getResource() {
		return resource_;
	}

	public void setResource(String resource) {
		this.resource_ = resource;
	}

	public String getService() {
		return service_;
	}

	public void setService(String service) {
		this.service_ = service;
	}

	public String getDegrade_text() {
		return degrade_text_;
	}

	public void setDegrade_text(String degrade_text) {
		this.degrade_text_ = degrade_text;
	}

	@Override
	public byte[] packData() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// In org.json, putting a null String removes the key, so unset string fields are
			// absent from the output.
			json.put(FIELDS.id, id_);
			json.put(FIELDS.pic, pic_);
			json.put(FIELDS.picW, picW_);
			json.put(FIELDS.picH, picH_);
			json.put(FIELDS.time, time_);
			json.put(FIELDS.size, size_);
			json.put(FIELDS.resource, resource_);
			json.put(FIELDS.service, service_);
			json.put(FIELDS.degrade_text, degrade_text_);

		} catch (JSONException e) {
			json = null;
		}

		// Null is returned only when building the object failed.
		return json == null ? null : json.toString().getBytes();
	}

	@Override
	public int unpackData(byte[] buf) {

		return unpackData(new String(buf));
	}

	public int unpackData(String jsonStr) {
		// -1 means jsonStr could not be parsed. Because has and the opt getters do not throw, any
		// failure happens before a field changes.
		int ret = -1;
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// A missing key leaves the current value, so unpacking into a reused object can mix
			// old and new fields.
			if (json.has(FIELDS.id)) {
				id_ = json.optLong(FIELDS.id);
			}
			if (json.has(FIELDS.pic)) {
				pic_ = json.optString(FIELDS.pic);
			}
			if (json.has(FIELDS.picW)) {
				picW_ = json.optInt(FIELDS.picW);
			}
			if (json.has(FIELDS.picH)) {
				picH_ = json.optInt(FIELDS.picH);
			}
			if (json.has(FIELDS.time)) {
				time_ = json.optInt(FIELDS.time);
			}
			if (json.has(FIELDS.size)) {
				size_ = json.optInt(FIELDS.size);
			}
			if (json.has(FIELDS.resource)) {
				resource_ = json.optString(FIELDS.resource);
			}
			if (json.has(FIELDS.service)) {
				service_ = json.optString(FIELDS.service);
			}
			if (json.has(FIELDS.degrade_text)) {
				degrade_text_ = json.optString(FIELDS.degrade_text);
			}
			ret = 0;
		} catch (JSONException e) {

		}
		return ret;
	}

	/**
	 * Key names shared by packData and unpackData, so a change here alters both directions of the
	 * format.
	 */
	public interface FIELDS {

		String id = "id";

		String pic = "pic";

		String picW = "picW";
		String picH = "picH";

		String time = "time";

		String size = "size";

		String resource = "resource";

		String service = "service";
		String degrade_text = "degrade_text";

	}

	@Override
	public String toString() {
		return "VideoMsg{" + "id=" + id_ + ", pic='" + pic_ + '\''
				+ ", picW=" + picW_ + ", picH=" + picH_ + ", time=" + time_
				+ ", size=" + size_ + ", resource='" + resource_ + '\''
				+ ", service='" + service_ + '\'' + ", degrade_text='"
				+ degrade_text_ + '\'' + '}';
	}
}
