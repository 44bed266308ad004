package com.taobao.htao.android.common.model.location;

/**
 * Holds one SiteFrom. It is null until setSite is called.
 */
public class HtaoLocationInfo {

	private SiteFrom site;
	private AreaCode areaCode;

	/**
	 * @return the site
	 */
	public SiteFrom getSite() {
		return site;
	}

	/**
	 * @param site
	 *            the site to set
	 */
	public void setSite(SiteFrom site) {
		this.site = site;
	}

	public AreaCode getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(AreaCode areaCode) {
		this.areaCode = areaCode;
	}
}
