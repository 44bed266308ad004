/*
 * Wraps the list of country info records.
 */
package com.taobao.htao.android.bundle.home.model;

import java.util.List;

public class MtopCountryData {

	private List<CountryInfo> countryInfoList;

	/**
	 * Read with getContryInfoList; the matching setter is setCountryInfoList.
	 */
	public List<CountryInfo> getContryInfoList() {
		return countryInfoList;
	}

	public void setCountryInfoList(List<CountryInfo> countryData) {
		this.countryInfoList = countryData;
	}
}
