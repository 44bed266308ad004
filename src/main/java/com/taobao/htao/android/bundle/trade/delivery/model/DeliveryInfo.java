/*
 * Describes one delivery service as four strings plus two float prices, each behind a plain
 * accessor. It is the value type of deliveryServiceMap in the global delivery service response
 * data.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

public class DeliveryInfo {
	private String extendsValue;
	private String codService;
	private String serviceType;
	private String serviceName;
	/**
	 * The prices are floats that default to 0 when never set, so a zero price cannot be told apart
	 * from a missing one, and float rounding applies to any sum of them.
	 */
	private float consoPrice;
	private float shipingPrice;
    public void setExtendsValue(String  extendsValue){
         this.extendsValue=extendsValue;
     }
     public String getExtendsValue(){
         return this.extendsValue;
     }
    public void setCodService(String  codService){
         this.codService=codService;
     }
     public String getCodService(){
         return this.codService;
     }
    public void setServiceType(String  serviceType){
         this.serviceType=serviceType;
     }
     public String getServiceType(){
         return this.serviceType;
     }
    public void setServiceName(String  serviceName){
         this.serviceName=serviceName;
     }
     public String getServiceName(){
         return this.serviceName;
     }
	public float getConsoPrice() {
		return consoPrice;
	}
	public void setConsoPrice(float consoPrice) {
		this.consoPrice = consoPrice;
	}
	public float getShipingPrice() {
		return shipingPrice;
	}
	public void setShipingPrice(float shipingPrice) {
		this.shipingPrice = shipingPrice;
	}

}
