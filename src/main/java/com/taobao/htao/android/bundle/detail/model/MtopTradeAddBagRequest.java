/*
 * Holds the parameters of the mtop.trade.addBag request as an IMTOPDataObject. The API name,
 * version and two flags come preset, and every other field starts at null, false or 0 until a
 * caller sets it. Each field has a plain getter and setter that store and return the value
 * unchanged, with no checks or derived values.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTradeAddBagRequest implements
		IMTOPDataObject {

	private String API_NAME = "mtop.trade.addBag";

	private String VERSION = "2.0";

	/**
	 * Both flags start true here, whereas the item-rates request in the same package starts both
	 * of them false.
	 */
	private boolean NEED_ECODE = true;

	private boolean NEED_SESSION = true;

	private String campaignId = null;

	private String exParams = null;

	private String piggybacking = null;

	private String serviceId = null;

	private String divisionId = null;

	/**
	 * Like delIfDuplicate below, this primitive starts false, so the option stays off unless its
	 * setter is called.
	 */
	private boolean notNeedCheckItem = false;

	private String skuId = null;

	/**
	 * Primitive longs cannot be null, so an unset item id or quantity reads as 0 rather than
	 * absent, and nothing here rejects 0 or negative values.
	 */
	private long itemNumId = 0;

	private boolean delIfDuplicate = false;

	private long quantity = 0;

	private String attributes = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	/**
	 * The setters overwrite the preset API name and version too, so a caller can point this object
	 * at a different name or version.
	 */
	public void setAPI_NAME(String iNAME) {
		API_NAME = iNAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getExParams() {
		return exParams;
	}

	public void setExParams(String exParams) {
		this.exParams = exParams;
	}

	public String getPiggybacking() {
		return piggybacking;
	}

	public void setPiggybacking(String piggybacking) {
		this.piggybacking = piggybacking;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getDivisionId() {
		return divisionId;
	}

	public void setDivisionId(String divisionId) {
		this.divisionId = divisionId;
	}

	public boolean isNotNeedCheckItem() {
		return notNeedCheckItem;
	}

	public void setNotNeedCheckItem(boolean notNeedCheckItem) {
		this.notNeedCheckItem = notNeedCheckItem;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public long getItemNumId() {
		return itemNumId;
	}

	public void setItemNumId(long itemNumId) {
		this.itemNumId = itemNumId;
	}

	public boolean isDelIfDuplicate() {
		return delIfDuplicate;
	}

	public void setDelIfDuplicate(boolean delIfDuplicate) {
		this.delIfDuplicate = delIfDuplicate;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

}
