/*
 * Holds one receiving address as plain fields; getters return what the setters stored, with no
 * checks.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

/**
 * 收货地址（集运仓库地址列表的一项）
 */
public class HouseAddressInfo {
	/**
	 * A primitive long, so an address whose id was never set reads as 0 rather than null.
	 */
	private long id;
	private String fullName;
	private String mobile;
	private String province;
	private String city;
	private String town;
	private String addressDetail;
	/**
	 * Held as a number, so a code written with leading zeros comes back without them, and one that
	 * was never set reads as 0.
	 */
	private long devisionCode;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public long getDevisionCode() {
		return devisionCode;
	}

	public void setDevisionCode(long devisionCode) {
		this.devisionCode = devisionCode;
	}
}
