/*
 * Holds a mid-page banner's icon URL, link target and show value as raw strings, stored and
 * returned unchanged by plain accessors.
 */
package com.taobao.htao.android.bundle.home.model;

public class HomeMidBannerInfo {
	private String icon_url;
	private String linkto;
	private String show;

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getLinkto() {
		return linkto;
	}

	public void setLinkto(String linkto) {
		this.linkto = linkto;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}
}
