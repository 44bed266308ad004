package com.taobao.android.address.core.model;

/**
 * 智能推荐地址片段
 */
public class SuggestAddressInfo {

	/* 道路名 */
	public String road;

	/* 楼栋名 */
	public String building;

	/* 地址id */
	public String addressId;
}
