/*
 * Holds the global delivery service payload: one ConsoWareHouse, a map from integer keys to
 * DeliveryInfo, and several string values, each reached through a plain accessor. No field is
 * derived from another, and nothing is parsed.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取边界物流信息返回体
 */
public class MtopHtaoGetGlobalDeliveryServiceResponseData implements IMTOPDataObject{
	private ConsoWareHouse     warehouse;
	private String  overseaAdderss;
	/**
	 * supportConsolidation, supportSellerStation and supportStation are strings, not booleans, so
	 * callers compare text and must treat null as a case of its own.
	 */
	private String   supportConsolidation;
	private String   overseaIp;
	/**
	 * The map is keyed by Integer, and its getter returns the stored HashMap itself, so a caller
	 * that changes it changes what every other reader sees; it is null if never set.
	 */
	private HashMap<Integer,DeliveryInfo> deliveryServiceMap;
	private String   supportSellerStation; 
	private String   supportStation;
	private String   consolidationGuide;
    public void setOverseaAdderss(String  overseaAdderss){
         this.overseaAdderss=overseaAdderss;
     }
     public String getOverseaAdderss(){
         return this.overseaAdderss;
     }
    public void setSupportConsolidation(String  supportConsolidation){
         this.supportConsolidation=supportConsolidation;
     }
     public String getSupportConsolidation(){
         return this.supportConsolidation;
     }
    public void setOverseaIp(String  overseaIp){
         this.overseaIp=overseaIp;
     }
     public String getOverseaIp(){
         return this.overseaIp;
     }
    public void setDeliveryServiceMap(HashMap<Integer,DeliveryInfo> deliveryServiceMap){
         this.deliveryServiceMap=deliveryServiceMap;
     }
     public HashMap<Integer,DeliveryInfo> getDeliveryServiceMap(){
         return this.deliveryServiceMap;
     }
    public void setSupportSellerStation(String  supportSellerStation){
         this.supportSellerStation=supportSellerStation;
     }
     public String getSupportSellerStation(){
         return this.supportSellerStation;
     }
    public void setWarehouse(ConsoWareHouse  warehouse){
         this.warehouse=warehouse;
     }
     public ConsoWareHouse getWarehouse(){
         return this.warehouse;
     }
    public void setSupportStation(String  supportStation){
         this.supportStation=supportStation;
     }
     public String getSupportStation(){
         return this.supportStation;
     }
    public void setConsolidationGuide(String  consolidationGuide){
         this.consolidationGuide=consolidationGuide;
     }
     public String getConsolidationGuide(){
         return this.consolidationGuide;
     }
}
