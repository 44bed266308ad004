/*
 * Holds the parameters of the mtop.wdetail.getItemRates request as an IMTOPDataObject, with the
 * API name and version preset and both flags starting false. Every other field starts at null or 0
 * and is read and written through a plain getter and setter pair.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdetailGetItemRatesRequest implements
		IMTOPDataObject {

	private String API_NAME = "mtop.wdetail.getItemRates";

	private String VERSION = "3.0";

	private boolean NEED_ECODE = false;

	private boolean NEED_SESSION = false;

	private String expression = null;

	private String rateType = null;

	private String orderType = null;

	/**
	 * The accessors are named getHasRateContent and setHasRateContent but read and write this
	 * hasRateContent2 field, so the property name implied by the accessors and the field name do
	 * not match.
	 */
	private String hasRateContent2 = null;

	/**
	 * The paging values and hasPic are longs starting at 0, so an unset page number, page size or
	 * hasPic reads as 0, and nothing here checks their range.
	 */
	private long pageNo = 0;

	private String headResolution = null;

	private long pageSize = 0;

	private long hasPic = 0;

	/**
	 * auctionNumId is a long here, while RateItem in the same package keeps its auctionNumId as a
	 * String.
	 */
	private long auctionNumId = 0;

	public String getAPI_NAME() {
		return API_NAME;
	}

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

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getRateType() {
		return rateType;
	}

	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getHasRateContent() {
		return hasRateContent2;
	}

	public void setHasRateContent(String hasRateContent) {
		this.hasRateContent2 = hasRateContent;
	}

	public long getPageNo() {
		return pageNo;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public String getHeadResolution() {
		return headResolution;
	}

	public void setHeadResolution(String headResolution) {
		this.headResolution = headResolution;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getHasPic() {
		return hasPic;
	}

	public void setHasPic(long hasPic) {
		this.hasPic = hasPic;
	}

	public long getAuctionNumId() {
		return auctionNumId;
	}

	public void setAuctionNumId(long auctionNumId) {
		this.auctionNumId = auctionNumId;
	}

}
