/*
 * Holds the destination and the delivery fee as text; the fee is a string, not a number, so any
 * arithmetic on it needs parsing first.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 邮费，目的地等信息
 */
public class DeliveryInfo {
	private String destination;
	private String deliveryFees;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDeliveryFees() {
		return deliveryFees;
	}

	public void setDeliveryFees(String deliveryFees) {
		this.deliveryFees = deliveryFees;
	}
}
