/*
 * Holds the main display data of one goods item: pictures, title, origin, trade state, several
 * price objects, delivery, exchange rate and activity information. Each field has a plain getter
 * and setter, and nothing here computes or checks values. Any object field left unset reads null,
 * and the primitives read false and 0.0.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class GoodsItemInfo {
	private List<String> picsPath;//商品轮播图url
	private String location;//商品产地
	private String title;//商品标题
	private TradeStat tradeStat;//交易状态
	/**
	 * Primitive, so it reads false when never set, and a caller cannot tell a missing value from
	 * an explicit false.
	 */
	private boolean sku;//有/无SKU
	private DiscountPrice discountPrice;//折扣价格
	/**
	 * Also primitive, so it reads 0.0 when unset; multiplying a price by it then yields 0.
	 */
	private double exchangeRateForTW;//汇率
	private DeliveryInfo delivery;//邮费，目的地等信息
	private String promotionName;  //海外购子标题
	private String tjb;
	private String itemType;
	private ItemActivityInfo itemActivityDTO;//商品活动信息，包括双11等
	/**
	 * reservePrice, discountPrice and price are three separate objects; nothing in this class
	 * chooses between them or keeps them consistent.
	 */
	private ReservePrice reservePrice;
	private PriceInfo price;

	public ReservePrice getReservePrice() {
		return reservePrice;
	}

	public void setReservePrice(ReservePrice reservePrice) {
		this.reservePrice = reservePrice;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getExchangeRateForTW() {
		return exchangeRateForTW;
	}

	public void setExchangeRateForTW(double exchangeRateForTW) {
		this.exchangeRateForTW = exchangeRateForTW;
	}

	public DiscountPrice getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(DiscountPrice discountPrice) {
		this.discountPrice = discountPrice;
	}

	public boolean isSku() {
		return sku;
	}

	public void setSku(boolean sku) {
		this.sku = sku;
	}

	public TradeStat getTradeStat() {
		return tradeStat;
	}

	public void setTradeStat(TradeStat tradeStat) {
		this.tradeStat = tradeStat;
	}

	public List<String> getPicsPath() {
		return picsPath;
	}

	public void setPicsPath(List<String> picsPath) {
		this.picsPath = picsPath;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public DeliveryInfo getDelivery() {
		return delivery;
	}

	public void setDelivery(DeliveryInfo delivery) {
		this.delivery = delivery;
	}

	public String getTjb() {
		return tjb;
	}

	public void setTjb(String tjb) {
		this.tjb = tjb;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public ItemActivityInfo getItemActivityDTO() {
		return itemActivityDTO;
	}

	public void setItemActivityDTO(ItemActivityInfo itemActivityDTO) {
		this.itemActivityDTO = itemActivityDTO;
	}

	public PriceInfo getPrice() {
		return price;
	}

	public void setPrice(PriceInfo price) {
		this.price = price;
	}

}
