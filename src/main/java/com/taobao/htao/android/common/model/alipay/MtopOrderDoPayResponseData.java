package com.taobao.htao.android.common.model.alipay;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Payload returned by doPay. Every field starts null and stays null unless its setter runs, so
 * check each getter's result before use. canPay, price and payType are all held as text, so
 * callers must parse them themselves.
 */
public class MtopOrderDoPayResponseData implements IMTOPDataObject{


    private String alipayUrl;
    private String canPay;
    /**
     * The list setters store the reference they are given, and the getters hand back that same
     * list. Changing a list from outside changes this object.
     */
    private List<String> orderIds;
    private List<String> orderOutIds;
    private String price;
    private List<String> relationOrders;
    private String securityPay;
    private String simplePay;
    private String signStr;
    private String backUrl;
    /**
     * payType is a String here but an int in MtopOrderDoPayRequest. Converting between them is up
     * to the caller.
     */
    private String payType;
    /**
	 * @param alipayUrl the alipayUrl to set
	 */
	public void setAlipayUrl(String alipayUrl) {
		this.alipayUrl = alipayUrl;
	}
	/**
	 * @param canPay the canPay to set
	 */
	public void setCanPay(String canPay) {
		this.canPay = canPay;
	}
	/**
	 * @param orderIds the orderIds to set
	 */
	public void setOrderIds(List<String> orderIds) {
		this.orderIds = orderIds;
	}
	/**
	 * @param orderOutIds the orderOutIds to set
	 */
	public void setOrderOutIds(List<String> orderOutIds) {
		this.orderOutIds = orderOutIds;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @param relationOrders the relationOrders to set
	 */
	public void setRelationOrders(List<String> relationOrders) {
		this.relationOrders = relationOrders;
	}
	/**
	 * @param securityPay the securityPay to set
	 */
	public void setSecurityPay(String securityPay) {
		this.securityPay = securityPay;
	}
	/**
	 * @param simplePay the simplePay to set
	 */
	public void setSimplePay(String simplePay) {
		this.simplePay = simplePay;
	}
	/**
	 * @param signStr the signStr to set
	 */
	public void setSignStr(String signStr) {
		this.signStr = signStr;
	}
	/**
	 * @param backUrl the backUrl to set
	 */
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	/**
	 * @param payType the payType to set
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}
	/**
	 * @return the alipayUrl
	 */
	public String getAlipayUrl() {
		return alipayUrl;
	}
	/**
	 * @return the canPay
	 */
	public String getCanPay() {
		return canPay;
	}
	/**
	 * @return the orderIds
	 */
	public List<String> getOrderIds() {
		return orderIds;
	}
	/**
	 * @return the orderOutIds
	 */
	public List<String> getOrderOutIds() {
		return orderOutIds;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @return the relationOrders
	 */
	public List<String> getRelationOrders() {
		return relationOrders;
	}
	/**
	 * @return the securityPay
	 */
	public String getSecurityPay() {
		return securityPay;
	}
	/**
	 * @return the simplePay
	 */
	public String getSimplePay() {
		return simplePay;
	}
	/**
	 * @return the signStr
	 */
	public String getSignStr() {
		return signStr;
	}
	/**
	 * @return the backUrl
	 */
	public String getBackUrl() {
		return backUrl;
	}
	/**
	 * @return the payType
	 */
	public String getPayType() {
		return payType;
	}
}
