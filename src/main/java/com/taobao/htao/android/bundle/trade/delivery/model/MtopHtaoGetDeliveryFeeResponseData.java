/*
 * Models the delivery fee payload as a tree. The top level holds a list of AbilityDO; each
 * AbilityDO holds a full fee list, grouped ShippingDetail entries and one consolidated direct fee;
 * each ShippingDetail holds its own FeeDescInfo list; and each FeeDescInfo may hold one Money. All
 * four nested types are static, so they can be created without an outer instance. Every accessor
 * stores or returns the reference unchanged, with no copying, so a list handed out can be altered
 * by the caller.
 */
package com.taobao.htao.android.bundle.trade.delivery.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取边界物流信息返回体
 */
public class MtopHtaoGetDeliveryFeeResponseData implements IMTOPDataObject{
	
	/**
	 * This stays null until set, and an empty list is a separate state, so a reader must handle
	 * both.
	 */
	private List<AbilityDO>  abilityResultTOs;
	public void setAbilityResultTOs(List<AbilityDO> abilityResultTOs){
	     this.abilityResultTOs=abilityResultTOs;
	 }
	 public List<AbilityDO> getAbilityResultTOs(){
	     return this.abilityResultTOs;
	 }
	
	/**
	 * amount is a float while cent and centFactor are strings, and this class keeps no relation
	 * between them; a reader who wants the value from the cent fields must parse and combine them
	 * itself.
	 */
	public static class Money{
		private String cent;
		private float amount;
		private String currencyCode;
		private String centFactor;
		private String displayUnit;
		private String currency;
	    public void setCent(String  cent){
	         this.cent=cent;
	     }
	     public String getCent(){
	         return this.cent;
	     }
	    public void setAmount(float  amount){
	         this.amount=amount;
	     }
	     public float getAmount(){
	         return this.amount;
	     }
	    public void setCurrencyCode(String  currencyCode){
	         this.currencyCode=currencyCode;
	     }
	     public String getCurrencyCode(){
	         return this.currencyCode;
	     }
	    public void setCentFactor(String  centFactor){
	         this.centFactor=centFactor;
	     }
	     public String getCentFactor(){
	         return this.centFactor;
	     }
	    public void setDisplayUnit(String  displayUnit){
	         this.displayUnit=displayUnit;
	     }
	     public String getDisplayUnit(){
	         return this.displayUnit;
	     }
	    public void setCurrency(String  currency){
	         this.currency=currency;
	     }
	     public String getCurrency(){
	         return this.currency;
	     }
	}
	
	/**
	 * One fee description. Most values, including fee, postFee and totalFee, are strings, while
	 * serviceType is an int that reads as 0 when absent, unlike the string serviceType in
	 * DeliveryInfo.
	 */
	public static class FeeDescInfo{
		private String postFee;
		private String sellerRate;
		private String bizShipping;
		private int serviceType;
		private String fee;
		private String cover;
		private String totalFee;
		private String tmallConsign;
		private String name;
		private String townSupportService;
		private String codSellerServiceFee;
		private String limitTime;
		/**
		 * money is the only nested object here and is null unless set, so callers must check it
		 * before reading an amount.
		 */
		private Money money;
	    public void setPostFee(String  postFee){
	         this.postFee=postFee;
	     }
	     public String getPostFee(){
	         return this.postFee;
	     }
	    public void setSellerRate(String  sellerRate){
	         this.sellerRate=sellerRate;
	     }
	     public String getSellerRate(){
	         return this.sellerRate;
	     }
	    public void setServiceType(int  serviceType){
	         this.serviceType=serviceType;
	     }
	     public int getServiceType(){
	         return this.serviceType;
	     }
	    public void setFee(String  fee){
	         this.fee=fee;
	     }
	     public String getFee(){
	         return this.fee;
	     }
	    public void setCover(String  cover){
	         this.cover=cover;
	     }
	     public String getCover(){
	         return this.cover;
	     }
	    public void setTotalFee(String  totalFee){
	         this.totalFee=totalFee;
	     }
	     public String getTotalFee(){
	         return this.totalFee;
	     }
	    public void setTmallConsign(String  tmallConsign){
	         this.tmallConsign=tmallConsign;
	     }
	     public String getTmallConsign(){
	         return this.tmallConsign;
	     }
	    public void setName(String  name){
	         this.name=name;
	     }
	     public String getName(){
	         return this.name;
	     }
	    public void setLimitTime(String  limitTime){
	         this.limitTime=limitTime;
	     }
	     public String getLimitTime(){
	         return this.limitTime;
	     }
	    public void setMoney(Money  money){
	         this.money=money;
	     }
	     public Money getMoney(){
	         return this.money;
	     }
	    public void setTownSupportService(String  townSupportService){
	         this.townSupportService=townSupportService;
	     }
	     public String getTownSupportService(){
	         return this.townSupportService;
	     }
	    public void setCodSellerServiceFee(String codSellerServiceFee){
	         this.codSellerServiceFee=codSellerServiceFee;
	     }
	     public String getCodSellerServiceFee(){
	         return this.codSellerServiceFee;
	     }
	    public void setBizShipping(String  bizShipping){
	         this.bizShipping=bizShipping;
	     }
	     public String getBizShipping(){
	         return this.bizShipping;
	     }
	}
	
	/**
	 * Groups fee descriptions under a groupId and a groupName; the same FeeDescInfo type is used
	 * both here and in the AbilityDO lists.
	 */
	public static class ShippingDetail{
		private String groupId;
		private String groupName;
		private List<FeeDescInfo>  feeDescs;
	    public void setGroupId(String  groupId){
	         this.groupId=groupId;
	     }
	     public String getGroupId(){
	         return this.groupId;
	     }
	    public void setGroupName(String  groupName){
	         this.groupName=groupName;
	     }
	     public String getGroupName(){
	         return this.groupName;
	     }
	    public void setFeeDescs(List<FeeDescInfo> feeDescs){
	         this.feeDescs=feeDescs;
	     }
	     public List<FeeDescInfo> getFeeDescs(){
	         return this.feeDescs;
	     }
	}
	
	/**
	 * A caller can reach fee descriptions from one AbilityDO in three ways: the flat allFeeDesc
	 * list, the per-group lists inside shippingDetails, and the single consoDirectFee. Nothing
	 * here keeps these three consistent with each other.
	 */
	public static class AbilityDO{
		private List<FeeDescInfo>  allFeeDesc;
		private List<ShippingDetail> shippingDetails;
		private FeeDescInfo consoDirectFee;
		
	    /**
	     * The accessor pair is named AllFeeDescList while the field is allFeeDesc, so under
	     * JavaBeans naming the property is allFeeDescList, not allFeeDesc.
	     */
	    public List<FeeDescInfo> getAllFeeDescList() {
			return allFeeDesc;
		}

		public void setAllFeeDescList(List<FeeDescInfo> allFeeDescList) {
			this.allFeeDesc = allFeeDescList;
		}
	    public List<ShippingDetail> getShippingDetails() {
	        return shippingDetails;
	    }

	    public void setShippingDetails(List<ShippingDetail> shippingDetails) {
	        this.shippingDetails = shippingDetails;
	    }
		public FeeDescInfo getConsoDirectFee() {
			return consoDirectFee;
		}

		public void setConsoDirectFee(FeeDescInfo consoDirectFee) {
			this.consoDirectFee = consoDirectFee;
		}
	}
	
}
