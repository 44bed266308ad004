/*
 * Account-wide push settings. All four values are given in one constructor call, and each can be
 * replaced later through its setter.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 账号的通用设置：电脑在线时手机是否推送，以及免打扰的方式和起止时间（"HHmm"）
 */
public class YWCommonSettingsModel {

	/**
	 * Stored as an int flag, not a boolean, with no range check.
	 */
	private int pushWwPcOL;
	private int pushType;
	/**
	 * Both times are stored exactly as given, for example "2300" and "0700", with no format check.
	 */
	private String pushStartTime;
	private String pushEndTime;

	public YWCommonSettingsModel(int pushWwPcOL, int pushType, String pushStartTime, String pushEndTime) {
		this.pushWwPcOL = pushWwPcOL;
		this.pushType = pushType;
		this.pushStartTime = pushStartTime;
		this.pushEndTime = pushEndTime;
	}

	public int getPushWwPcOL() {
		return pushWwPcOL;
	}

	public void setPushWwPcOL(int pushWwPcOL) {
		this.pushWwPcOL = pushWwPcOL;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getPushStartTime() {
		return pushStartTime;
	}

	public void setPushStartTime(String pushStartTime) {
		this.pushStartTime = pushStartTime;
	}

	public String getPushEndTime() {
		return pushEndTime;
	}

	public void setPushEndTime(String pushEndTime) {
		this.pushEndTime = pushEndTime;
	}
}
