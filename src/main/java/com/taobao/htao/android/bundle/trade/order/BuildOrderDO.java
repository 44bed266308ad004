/*
 * Mutable carrier for the arguments of one order. Either converter in OrderService fills it, and
 * OrderService.buildOrder reads it, turning the address fields into an exParams JSON object and
 * the item or cart fields into intent parameters. buyNow decides which item fields count: itemId,
 * quantity and skuId when true, cartIds when false. There is no constructor logic or validation,
 * so every wrapper field that is never set stays null.
 */
package com.taobao.htao.android.bundle.trade.order;

import com.taobao.htao.android.common.model.location.AreaCode;

/**
 * 代理下单参数
 *
 */
public class BuildOrderDO {
	
	/**
	 * Defaults to false, so an object that never receives setBuyNow is treated as a cart order by
	 * buildOrder.
	 */
	private boolean buyNow;				// false 从购物车过来
	private String cartIds;
	
	/**
	 * In supermarket orders, addressId, deliveryId and stationId all receive the same location id.
	 * Otherwise stationId stays null.
	 */
	private Long addressId;				//配送地址id，或 小码头id
	/**
	 * Selects which address keys buildOrder writes to exParams. The receiver name and contact
	 * fields are sent only when this is true.
	 */
	private boolean isSuperMarket;
	private String deliveryUsername;
	private String deliveryContact;
	private Long deliveryId;			//收货人id
	private Long stationId;				//超市id
	
	private Long itemId;
	private Integer quantity;
	private Long skuId;
	/**
	 * The converters set only 14 (non-supermarket) or 15 (supermarket). buildOrder writes its own
	 * 14 or 15, chosen from isSuperMarket, and does not read this field.
	 */
	private int orderReceivingType;		// 收货地址类型【超市 或公用 或其他】
	
	private String consigneeName;		//收货人（特殊【外淘】）
	private String consigneeContacts;	//收货电话（特殊【外淘】）
	private boolean isForeignTaobao;
	/**
	 * The map converter stores 0 here when sendType is not numeric.
	 */
	private Long deliveryType;			//配送方式
	/**
	 * buildOrder sends name() of this value, so it must be set before that call.
	 */
	private AreaCode siteFrom; 			//区域
	private String code; 				//邮编
	private String idNo; 				//身份证号
	/**
	 * buildOrder adds this to exParams only when it is greater than zero, while wareHouseAreaId is
	 * always sent.
	 */
	private Long wareHouseId;			//仓库Id
	private Long wareHouseAreaId;
	
	public Long getDeliveryId() {
		return deliveryId;
	}
	public void setDeliveryId(Long deliveryId) {
		this.deliveryId = deliveryId;
	}
	public int getOrderReceivingType() {
		return orderReceivingType;
	}
	public void setOrderReceivingType(int orderReceivingType) {
		this.orderReceivingType = orderReceivingType;
	}
	public Long getAddressId() {
		return addressId;
	}
	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}
	public boolean isSuperMarket() {
		return isSuperMarket;
	}
	public void setIsSuperMarket(boolean isSuperMarket) {
		this.isSuperMarket = isSuperMarket;
	}
	public String getDeliveryUsername() {
		return deliveryUsername;
	}
	public void setDeliveryUsername(String deliveryUsername) {
		this.deliveryUsername = deliveryUsername;
	}
	public String getDeliveryContact() {
		return deliveryContact;
	}
	public void setDeliveryContact(String deliveryContact) {
		this.deliveryContact = deliveryContact;
	}
	public Long getStationId() {
		return stationId;
	}
	public void setStationId(Long stationId) {
		this.stationId = stationId;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	public String getConsigneeContacts() {
		return consigneeContacts;
	}
	public void setConsigneeContacts(String consigneeContacts) {
		this.consigneeContacts = consigneeContacts;
	}
	public boolean isForeignTaobao() {
		return isForeignTaobao;
	}
	public void setIsForeignTaobao(boolean isForeignTaobao) {
		this.isForeignTaobao = isForeignTaobao;
	}
	public Long getDeliveryType() {
		return deliveryType;
	}
	public void setDeliveryType(Long deliveryType) {
		this.deliveryType = deliveryType;
	}
	public AreaCode getSiteFrom() {
		return siteFrom;
	}
	public void setSiteFrom(AreaCode siteFrom) {
		this.siteFrom = siteFrom;
	}
	public Long getWareHouseId() {
		return wareHouseId;
	}
	public void setWareHouseId(Long wareHouseId) {
		this.wareHouseId = wareHouseId;
	}
	public Long getWareHouseAreaId() {
		return wareHouseAreaId;
	}
	public void setWareHouseAreaId(Long wareHouseAreaId) {
		this.wareHouseAreaId = wareHouseAreaId;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Long getItemId() {
		return itemId;
	}
	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public Long getSkuId() {
		return skuId;
	}
	public void setSkuId(Long skuId) {
		this.skuId = skuId;
	}
	public boolean isBuyNow() {
		return buyNow;
	}
	public void setBuyNow(boolean buyNow) {
		this.buyNow = buyNow;
	}
	public String getCartIds() {
		return cartIds;
	}
	public void setCartIds(String cartIds) {
		this.cartIds = cartIds;
	}

}
