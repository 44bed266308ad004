/*
 * Holds the full item detail payload. Older-style models such as itemInfoModel, guaranteeInfo and
 * rateInfo sit alongside the Detail-prefixed models for item, price, rate, resource, trade,
 * guarantee, feature and delivery. Only some fields have accessors; the others are public and read
 * directly. Nothing here keeps the overlapping groups consistent.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetItemDetailInfoResponseData implements IMTOPDataObject {
	private GoodsItemInfo itemInfoModel;
	private GoodsGuaranteeInfo guaranteeInfo;
	/**
	 * rule, seller, skuModel, props and apple are public yet also have getters and setters, so
	 * both routes reach the same field.
	 */
	public Rule rule;
	public DetailSellerInfo seller;
	public SkuModel skuModel;
	public List<GoodsPrameterItem> props;
	private CommentInfo rateInfo;
	private DetailApiInfo apiInfo;
	private String couponUrl;
	public boolean apple;
	/**
	 * Private and primitive, so it reads false when unset; it is separate from the cartEnable flag
	 * in ItemActivityInfo.TradeHint.
	 */
	private boolean cartEnable;
	/**
	 * These public fields have no accessors here, so code that reads them depends on the field
	 * names directly.
	 */
	public DetailItemInfo item;
	public DetailPriceInfo price;
	public DetailCommentInfo rate;
	public DetailResourceInfo resource;
	public DetailTradeInfo trade;
	public DetailGuaranteeInfo guarantee;
	public DetailFeatureInfo feature;
	public DetailDeliveryInfo delivery;
	public TradeStat tradeStat;

	public GoodsItemInfo getItemInfoModel() {
		return itemInfoModel;
	}

	public void setItemInfoModel(GoodsItemInfo itemInfoModel) {
		this.itemInfoModel = itemInfoModel;
	}

	public GoodsGuaranteeInfo getGuaranteeInfo() {
		return guaranteeInfo;
	}

	public void setGuaranteeInfo(GoodsGuaranteeInfo guaranteeInfo) {
		this.guaranteeInfo = guaranteeInfo;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public DetailSellerInfo getSeller() {
		return seller;
	}

	public void setSeller(DetailSellerInfo seller) {
		this.seller = seller;
	}

	public SkuModel getSkuModel() {
		return skuModel;
	}

	public void setSkuModel(SkuModel skuModel) {
		this.skuModel = skuModel;
	}

	public List<GoodsPrameterItem> getProps() {
		return props;
	}

	public void setProps(List<GoodsPrameterItem> props) {
		this.props = props;
	}

	public CommentInfo getRateInfo() {
		return rateInfo;
	}

	public void setRateInfo(CommentInfo rateInfo) {
		this.rateInfo = rateInfo;
	}

	public DetailApiInfo getApiInfo() {
		return apiInfo;
	}

	public void setApiInfo(DetailApiInfo apiInfo) {
		this.apiInfo = apiInfo;
	}

	public String getCouponUrl() {
		return couponUrl;
	}

	public void setCouponUrl(String couponUrl) {
		this.couponUrl = couponUrl;
	}

	public boolean isApple() {
		return apple;
	}

	public void setApple(boolean apple) {
		this.apple = apple;
	}

	public boolean isCartEnable() {
		return cartEnable;
	}

	public void setCartEnable(boolean cartEnable) {
		this.cartEnable = cartEnable;
	}

	/**
	 * Holds an int ruleFlag and an itemUrl. Both fields are public and are also exposed through
	 * getters and setters, and ruleFlag reads 0 when unset.
	 */
	public static class Rule {
		public int ruleFlag;
		public String itemUrl;

		public String getItemUrl() {
			return itemUrl;
		}

		public void setItemUrl(String itemUrl) {
			this.itemUrl = itemUrl;
		}

		public int getRuleFlag() {
			return ruleFlag;
		}

		public void setRuleFlag(int ruleFlag) {
			this.ruleFlag = ruleFlag;
		}
	}
}
