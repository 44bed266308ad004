/*
 * Bean for a set of promotion fields stored as strings, each behind its own setter and getter.
 */
package com.taobao.htao.android.bundle.detail.model;

public class Double11Info {

	private String double11Item;
	
	public void setDouble11Item(String double11Item) {
		this.double11Item = double11Item;
	}
	
	public String getDouble11Item() {
		return double11Item;
	}
	
	/**
	 * Kept as a String, not a boolean like DetailTradeInfo.cartEnable, so callers must read its
	 * text themselves.
	 */
	private String cartEnable;
	
	public void setCartEnable(String cartEnable) {
		this.cartEnable = cartEnable;
	}
	
	public String getCartEnable() {
		return cartEnable;
	}
	
	private String jsfhItem;
	
	public void setJsfhItem(String jsfhItem) {
		this.jsfhItem = jsfhItem;
	}
	
	public String getJsfhItem() {
		return jsfhItem;
	}
	
	private String halfPriceItem;
	
	public void setHalfPriceItem(String halfPriceItem) {
		this.halfPriceItem = halfPriceItem;
	}
	
	public String getHalfPriceItem() {
		return halfPriceItem;
	}
	
	/**
	 * Each getter returns exactly the reference its setter last stored, or null if that setter was
	 * never called.
	 */
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	
	private String double11Coupon;

	public void setDouble11Coupon(String double11Coupon) {
		this.double11Coupon = double11Coupon;
	}
	
	public String getDouble11Coupon() {
		return double11Coupon;
	}
	
	private String double11Price;

	public void setDouble11Price(String double11Price) {
		this.double11Price = double11Price;
	}
	
	public String getDouble11Price() {
		return double11Price;
	}
}
