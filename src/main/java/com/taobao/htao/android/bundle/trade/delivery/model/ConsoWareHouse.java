/*
 * Holds one warehouse record as thirteen string fields, each with a plain getter and setter.
 * Nothing is validated, converted or derived, so every value, weights and identifiers included,
 * comes back exactly as it was set, or null if it was never set. An instance sits in the warehouse
 * field of the global delivery service response data.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

public class ConsoWareHouse {
    private String street;
    /**
     * limitWeight, firstWeight and addWeight are all strings, so any caller doing arithmetic on
     * them must parse them first and handle null or non-numeric text itself.
     */
    private String limitWeight;
    private String addWeight;
    /**
     * warehouseId and areaId are strings here, while the warehouses request carries areaId as a
     * long, so a value moved between them needs conversion.
     */
    private String warehouseId;
    private String areaId;
    private String city;
    private String firstWeight;
    private String name;
    private String province;
    /**
     * featureMap is kept as one raw string and is never split into keys and values here.
     */
    private String featureMap;
    private String shortName;
    private String  companyUserId;
    private String mobile;
    public void setStreet(String  street){
         this.street=street;
     }
     public String getStreet(){
         return this.street;
     }
    public void setLimitWeight(String  limitWeight){
         this.limitWeight=limitWeight;
     }
     public String getLimitWeight(){
         return this.limitWeight;
     }
    public void setAddWeight(String  addWeight){
         this.addWeight=addWeight;
     }
     public String getAddWeight(){
         return this.addWeight;
     }
    public void setWarehouseId(String  warehouseId){
         this.warehouseId=warehouseId;
     }
     public String getWarehouseId(){
         return this.warehouseId;
     }
    public void setAreaId(String  areaId){
         this.areaId=areaId;
     }
     public String getAreaId(){
         return this.areaId;
     }
    public void setCity(String  city){
         this.city=city;
     }
     public String getCity(){
         return this.city;
     }
    public void setFirstWeight(String  firstWeight){
         this.firstWeight=firstWeight;
     }
     public String getFirstWeight(){
         return this.firstWeight;
     }
    public void setName(String  name){
         this.name=name;
     }
     public String getName(){
         return this.name;
     }
    public void setProvince(String  province){
         this.province=province;
     }
     public String getProvince(){
         return this.province;
     }
    public void setFeatureMap(String  featureMap){
         this.featureMap=featureMap;
     }
     public String getFeatureMap(){
         return this.featureMap;
     }
    public void setShortName(String  shortName){
         this.shortName=shortName;
     }
     public String getShortName(){
         return this.shortName;
     }
    public void setCompanyUserId(String  companyUserId){
         this.companyUserId=companyUserId;
     }
     public String getCompanyUserId(){
         return this.companyUserId;
     }
    public void setMobile(String  mobile){
         this.mobile=mobile;
     }
     public String getMobile(){
         return this.mobile;
     }
}
