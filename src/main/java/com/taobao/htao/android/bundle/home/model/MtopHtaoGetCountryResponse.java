/*
 * Response wrapper whose data carries the country list container.
 */
package com.taobao.htao.android.bundle.home.model;

public class MtopHtaoGetCountryResponse {

	private MtopCountryData data;

	public MtopCountryData getData() {
		return data;
	}

	public void setData(MtopCountryData data) {
		this.data = data;
	}
}
