/*
 * Request data object for the mtop queryBagPrice trade call. It pairs the API name, version and
 * ecode/session flags, each with a default that a setter can override, with three string
 * parameters: seller, cart source and pool-order marker. It implements IMTOPDataObject like the
 * recommend request beside it.
 */
package com.taobao.android.filleritem.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTradeQueryBagPriceRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.trade.queryBagPrice";
	private String VERSION = "1.0";
	private boolean NEED_ECODE=true;
	private boolean NEED_SESSION=true;

	/**
	 * All three parameters start as null and stay null unless their setter is called.
	 */
	private String sellerId = null;
	private String cartFrom = null;
	/**
	 * Held as a String rather than a boolean, so callers pass the text value the call expects.
	 */
	private String isPoolOrder = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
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

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getCartFrom() {
		return cartFrom;
	}

	public void setCartFrom(String cartFrom) {
		this.cartFrom = cartFrom;
	}

	public String getIsPoolOrder() {
		return isPoolOrder;
	}

	public void setIsPoolOrder(String isPoolOrder) {
		this.isPoolOrder = isPoolOrder;
	}
}
