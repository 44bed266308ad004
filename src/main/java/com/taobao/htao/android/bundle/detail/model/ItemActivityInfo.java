/*
 * Describes the promotional and purchase-button state of an item detail page: price lines, a
 * banner, a belt banner, a promotion coupon, a status string, price tags and the cart and buy
 * button hints. Small static nested classes model these pieces. The outer class only stores
 * references to them through getters and setters, with no logic of its own, so any part the data
 * leaves out stays null.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class ItemActivityInfo {
	/**
	 * A pair of icon and text strings. Double11Coupon has the same two fields but is a separate
	 * type, so a value of one cannot be assigned where the other is expected.
	 */
	public static class Double11Tips {
		private String icon;
		private String text;

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getIcon() {
			return icon;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	public static class Double11Coupon {
		private String text;
		private String icon;

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getIcon() {
			return icon;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * One price line for display. Every field is a String, including the color, the money amount
	 * and lineThrough, so callers compare or parse text rather than numbers.
	 */
	public static class DetailPriceItem {
		private String priceText;
		private String priceTitle;
		private String priceChar;
		private String priceColor;
		private String lineThrough;
		private String priceMoney;

		public void setPriceText(String priceText) {
			this.priceText = priceText;
		}

		public String getPriceText() {
			return priceText;
		}

		public void setPriceTitle(String priceTitle) {
			this.priceTitle = priceTitle;
		}

		public String getPriceTitle() {
			return priceTitle;
		}

		public void setPriceChar(String priceChar) {
			this.priceChar = priceChar;
		}

		public String getPriceChar() {
			return priceChar;
		}

		public void setPriceColor(String priceColor) {
			this.priceColor = priceColor;
		}

		public String getPriceColor() {
			return priceColor;
		}

		public void setLineThrough(String lineThrough) {
			this.lineThrough = lineThrough;
		}

		public String getLineThrough() {
			return lineThrough;
		}

		public void setPriceMoney(String priceMoney) {
			this.priceMoney = priceMoney;
		}

		public String getPriceMoney() {
			return priceMoney;
		}
	}

	/**
	 * Hints for the cart and buy buttons. Enable and hidden are separate flags, so a button can be
	 * shown yet disabled; each boolean reads false when unset.
	 */
	public static class TradeHint {
		private boolean cartEnable;// 购物车是否可用
		private boolean cartHidden;// 是否隐藏购物车
		private String cartText;
		private String remindText;
		private boolean buyEnable;
		private boolean buyHidden;
		private boolean waitForStart;
		// 购物车按钮文字size
		private int cartTextSize;
		// 购物车按钮文字颜色码
		private String cartTextColor;
		// 购物车背景颜色码
		private String cartBackgroundColor;

		public boolean isCartEnable() {
			return cartEnable;
		}

		public void setCartEnable(boolean cartEnable) {
			this.cartEnable = cartEnable;
		}

		public boolean isCartHidden() {
			return cartHidden;
		}

		public void setCartHidden(boolean cartHidden) {
			this.cartHidden = cartHidden;
		}

		public String getCartText() {
			return cartText;
		}

		public void setCartText(String cartText) {
			this.cartText = cartText;
		}

		public String getRemindText() {
			return remindText;
		}

		public void setRemindText(String remindText) {
			this.remindText = remindText;
		}

		public boolean isBuyEnable() {
			return buyEnable;
		}

		public void setBuyEnable(boolean buyEnable) {
			this.buyEnable = buyEnable;
		}

		public boolean isBuyHidden() {
			return buyHidden;
		}

		public void setBuyHidden(boolean buyHidden) {
			this.buyHidden = buyHidden;
		}

		public boolean isWaitForStart() {
			return waitForStart;
		}

		public void setWaitForStart(boolean waitForStart) {
			this.waitForStart = waitForStart;
		}

		public int getCartTextSize() {
			return cartTextSize;
		}

		public void setCartTextSize(int cartTextSize) {
			this.cartTextSize = cartTextSize;
		}

		public String getCartTextColor() {
			return cartTextColor;
		}

		public void setCartTextColor(String cartTextColor) {
			this.cartTextColor = cartTextColor;
		}

		public String getCartBackgroundColor() {
			return cartBackgroundColor;
		}

		public void setCartBackgroundColor(String cartBackgroundColor) {
			this.cartBackgroundColor = cartBackgroundColor;
		}
	}

	/**
	 * Wraps one background image string; the outer class keeps a list of these.
	 */
	public static class PriceTag {

		private String backgroundImage;

		public String getBackgroundImage() {
			return backgroundImage;
		}

		public void setBackgroundImage(String backgroundImage) {
			this.backgroundImage = backgroundImage;
		}

	}

	/**
	 * subPrice and price share the DetailPriceItem type, and the class itself gives them no order
	 * or priority.
	 */
	private DetailPriceItem subPrice;
	private DetailPriceItem price;
	private TagLayout banner;
	/**
	 * Reuses the Double11Tips type for the belt banner, while banner uses TagLayout.
	 */
	private Double11Tips beltBanner;
	private TradeHint trade;
	private Double11Coupon bigPromotionCoupon;
	/**
	 * Free-form text; no values are defined or checked here.
	 */
	private String status;
	/**
	 * May be null or empty; nothing here guarantees at least one entry.
	 */
	private List<PriceTag> priceTag;

	public DetailPriceItem getSubPrice() {
		return subPrice;
	}

	public void setSubPrice(DetailPriceItem subPrice) {
		this.subPrice = subPrice;
	}

	public DetailPriceItem getPrice() {
		return price;
	}

	public void setPrice(DetailPriceItem price) {
		this.price = price;
	}

	public TagLayout getBanner() {
		return banner;
	}

	public void setBanner(TagLayout banner) {
		this.banner = banner;
	}

	public Double11Tips getBeltBanner() {
		return beltBanner;
	}

	public void setBeltBanner(Double11Tips beltBanner) {
		this.beltBanner = beltBanner;
	}

	public TradeHint getTrade() {
		return trade;
	}

	public void setTrade(TradeHint trade) {
		this.trade = trade;
	}

	public Double11Coupon getBigPromotionCoupon() {
		return bigPromotionCoupon;
	}

	public void setBigPromotionCoupon(Double11Coupon bigPromotionCoupon) {
		this.bigPromotionCoupon = bigPromotionCoupon;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setPriceTag(List<PriceTag> priceTag) {
		this.priceTag = priceTag;
	}

	public List<PriceTag> getPriceTag() {
		return priceTag;
	}
}
