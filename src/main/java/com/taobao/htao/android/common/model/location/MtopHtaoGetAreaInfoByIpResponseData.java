/*
 * Holds country and city, each as an id and a name, all kept as text; any of them may be null.
 */
package com.taobao.htao.android.common.model.location;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Where the caller's IP lies: country and city, each by id and name.
 */
public class MtopHtaoGetAreaInfoByIpResponseData implements IMTOPDataObject {

	/**
	 * Ids are Strings, so compare them with equals rather than ==.
	 */
	private String countryId;
	private String countryName;
	private String cityId;
	private String cityName;

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
