/*
 * Request object with four fixed protocol fields that have getters but no setters, plus device and
 * app fields the caller fills through setters before sending. Nothing here is checked or defaulted
 * beyond the Java types, so unset strings are null and netStatus is 0.
 */
package com.taobao.htao.android.common.model.mtl;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the update service whether a newer build of this app exists for this device.
 */
public class MtopAtlasGetBaseUpdateListRequest implements IMTOPDataObject {

	//mtop 必须的字段
	private String API_NAME = "mtop.atlas.getBaseUpdateList";
	/**
	 * Like the API name, this field and the two flags below have no setters, so every instance
	 * keeps these values.
	 */
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	private String androidVersion;
	/**
	 * The only numeric parameter; it reads as 0 when never set.
	 */
	private long netStatus;
	private String group;
	private String name;
	private String version;
	/**
	 * Kept as a String here, so no numeric check or conversion happens.
	 */
	private String userId;
	private String brand;
	private String model;
	private String city;

	/**
	 * These four getters expose the fixed protocol fields under their upper-case names.
	 */
	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public long getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(long netStatus) {
		this.netStatus = netStatus;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
