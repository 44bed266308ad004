/*
 * Holds the details of one goods item as plain fields with getters and setters. Prices and the
 * postage fee stay as unparsed strings, and the on-sale state is an int rather than a boolean.
 */
package com.alibaba.mobileim.gingko.model.goods;

/**
 * 聊天里关注的一件商品的详情：名称、价格、运费、图片、是否在售
 */
public class GoodsDetailInfo {
	private String goodsId;
	private String name;
	/** 原价（元） */
	private String price;
	/** 现价（元） */
	private String finalPrice;
	/** 运费（元） */
	private String postFee;
	private String smallPicUrl;
	/** 1 在售，0 已下架 */
	private int online;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the original-price string as it was set, with no parsing, and null until setPrice is
	 * called.
	 */
	public String getPriceAsString() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}

	/**
	 * Returns the postage fee string as stored, with no number conversion, so callers parse it
	 * themselves.
	 */
	public String getPostFeeAsString() {
		return postFee;
	}

	public void setPostFee(String postFee) {
		this.postFee = postFee;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	/**
	 * An object that was never set reads 0 here, which means the item counts as off sale.
	 */
	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}
}
