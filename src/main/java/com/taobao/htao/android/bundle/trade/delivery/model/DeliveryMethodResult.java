/*
 * Holds the prefilled delivery choice as plain fields with no checks or defaults beyond those of
 * the Java types.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

/**
 * 上次下单的配送信息（预填接口的result）：地址类型14为普通地址，15为超市自提
 */
public class DeliveryMethodResult {
	/**
	 * A primitive int, so a value that was never set reads as 0, which is neither of the two
	 * address types named above.
	 */
	private int addressType;
	/**
	 * This id and the three Long fields below are boxed, so they stay null when never set;
	 * unboxing one into a long without a null check throws NullPointerException.
	 */
	private Long locationId;
	private String receiverName;
	private String receiverMobile;
	/**
	 * Stored as text exactly as given; no format check happens here.
	 */
	private String receiverIdCard;
	private Long transportType;
	private Long warehouseId;
	private Long warehouseAreaId;

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverIdCard() {
		return receiverIdCard;
	}

	public void setReceiverIdCard(String receiverIdCard) {
		this.receiverIdCard = receiverIdCard;
	}

	public Long getTransportType() {
		return transportType;
	}

	public void setTransportType(Long transportType) {
		this.transportType = transportType;
	}

	public Long getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(Long warehouseId) {
		this.warehouseId = warehouseId;
	}

	public Long getWarehouseAreaId() {
		return warehouseAreaId;
	}

	public void setWarehouseAreaId(Long warehouseAreaId) {
		this.warehouseAreaId = warehouseAreaId;
	}
}
