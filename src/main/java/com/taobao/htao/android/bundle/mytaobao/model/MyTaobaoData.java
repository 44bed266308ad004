/*
 * Pairs a name with a PersonSimpleInfo, reachable through the public fields or the matching
 * getters and setters.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MyTaobaoData implements IMTOPDataObject {
	public String name;
	/**
	 * Null until set, so a caller must check it before reading any of its fields.
	 */
	public PersonSimpleInfo simpleInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PersonSimpleInfo getSimpleInfo() {
		return simpleInfo;
	}

	public void setSimpleInfo(PersonSimpleInfo simpleInfo) {
		this.simpleInfo = simpleInfo;
	}
}
