/*
 * Request object for the Mtop API "mtop.htao.setUserInfo" version 1.0, which requires a session
 * but no ecode. It carries the app version, device ids, OS, language, user nick and push settings.
 * Every field is plain get/set state with no validation, so whatever the caller sets is what is
 * sent.
 */
package com.taobao.htao.android.common.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoSetUserInfoRequest implements IMTOPDataObject {
	private String appKey;
	private String appVersionCode;
	private String appVersionName;
	private String clientLanguage;
	private String deviceId;
	/**
	 * Typed as Object, so any value can be assigned; its structure is left to the caller.
	 */
	private Object pushSwitchOffsMap;
	/**
	 * A boxed Boolean, so an unset switch stays null instead of reading as false.
	 */
	private Boolean pushSwitch;
	private String userNick;
	private String os;
	private String osVersion;
	private String utdid;

	private String API_NAME = "mtop.htao.setUserInfo";

	private String VERSION = "1.0";

	private boolean NEED_ECODE = false;

	/**
	 * The only flag that defaults to true; the request expects a logged-in session.
	 */
	private boolean NEED_SESSION = true;

	/**
	 * These assignments match Java's defaults. utdid and pushSwitchOffsMap are not listed but also
	 * start null.
	 */
	public MtopHtaoSetUserInfoRequest() {
		this.appVersionName = null;
		this.os = null;
		this.osVersion = null;
		this.appVersionCode = null;
		this.userNick = null;
		this.pushSwitch = null;
		this.deviceId = null;
		this.appKey = null;
		this.clientLanguage = null;
	}

	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String apiName) {
		this.API_NAME = apiName;
	}

	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String version) {
		this.VERSION = version;
	}

	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean needEcode) {
		this.NEED_ECODE = needEcode;
	}

	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setNEED_SESSION(boolean needSession) {
		this.NEED_SESSION = needSession;
	}

	public String getAppVersionName() {
		return this.appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getOs() {
		return this.os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public Object getPushSwitchOffsMap() {
		return this.pushSwitchOffsMap;
	}

	public void setPushSwitchOffsMap(Object pushSwitchOffsMap) {
		this.pushSwitchOffsMap = pushSwitchOffsMap;
	}

	public String getAppVersionCode() {
		return this.appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getUserNick() {
		return this.userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	/**
	 * Returns the boxed value, so callers must handle null before unboxing.
	 */
	public Boolean isPushSwitch() {
		return this.pushSwitch;
	}

	public void setPushSwitch(Boolean pushSwitch) {
		this.pushSwitch = pushSwitch;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getClientLanguage() {
		return this.clientLanguage;
	}

	public void setClientLanguage(String clientLanguage) {
		this.clientLanguage = clientLanguage;
	}

	public String getUtdid() {
		return this.utdid;
	}

	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}
}
