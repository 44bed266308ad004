package com.taobao.share.common.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The banner that asks the user to befriend a sharer (com.taobao.mtop.redbull.getbannerinfo):
 * who shared, under which names, whether the two are friends already, and the banner's text,
 * picture and button.
 */
public class ComTaobaoMtopRedbullGetbannerinfoResponseData implements IMTOPDataObject {

	private String userId;
	private String fromName;
	private String myName;
	private boolean isFriend;
	private String text;
	private String picUrl;
	private String buttonTitle;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}
}
