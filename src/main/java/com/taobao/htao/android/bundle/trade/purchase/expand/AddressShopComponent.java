/*
 * Keeps one process-wide record of a pickup-station address, filled from the "dsDesc" expand
 * component and read by the address view holder. updateData re-initialises the component from raw
 * JSON and takes the first entry of fields.options as the station. The delivery method and contact
 * details arrive separately through setters. Because all callers share one instance, values from
 * an earlier order remain until something overwrites them.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class AddressShopComponent extends Component {

	private String mStationName;
	private String mAddressDetail;
	private String contactName;
	private String deliveryMethod;
	private String contactNumber;
	private boolean isShopAddress;
	private JSONObject shopInfo;

	private JSONArray optionsJSON;

	/**
	 * Lazily created shared instance; every caller of getInstance reads and writes the same
	 * fields.
	 */
	private static AddressShopComponent sInstance;

	private boolean isSuperShopDelivery = false;

	private AddressShopComponent() {
		// singleton, use getInstance()
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * result is never null.
	 */
	public static AddressShopComponent getInstance() {
		if (sInstance == null) {
			sInstance = new AddressShopComponent();
		}
		return sInstance;
	}
	public void setSuperShopDelivery(boolean isSuperShopDelivery){
		this.isSuperShopDelivery = isSuperShopDelivery;
	}
	
	public String getAddressDetail(){
		return mAddressDetail;
	}
	
	@Override
	public ComponentType getType() {
		return ComponentType.EXPAND;
	}
	
	@Override
    public String getTag() {
        return "address";
    }
	
	public String getContactName() {
		return contactName;
	}
	
	public String getShopName(){
		return mStationName;
	}
	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public boolean isShopAddress() {
		return isShopAddress;
	}

	public JSONObject getShopInfo(){
		return shopInfo;
	}
	/**
	 * Stores the engine, then runs init, which throws IllegalArgumentException when data or its
	 * "fields" object is null. For example, options [{stationName:"A", stationAddress:"B"}] gives
	 * shop name A, detail B and isShopAddress true. An empty or missing array only sets
	 * isShopAddress to false and leaves the earlier name, detail and shopInfo in place.
	 */
	public void updateData(JSONObject data, BuyEngine engine) {
		this.engine = engine;
		this.init(data);
		if(fields != null){
			this.optionsJSON = fields.getJSONArray("options");
			if(optionsJSON != null && optionsJSON.size() != 0){
				shopInfo = optionsJSON.getJSONObject(0);
				mStationName = shopInfo.getString("stationName");
				mAddressDetail = shopInfo.getString("stationAddress");
				isShopAddress = true;
			}else{
				isShopAddress = false;
			}

		}else{
			isShopAddress = false;
		}
	}
	
	/**
	 * Sets up the base component by hand: copies data and its fields object, maps the "type" and
	 * "status" strings to enums, and clears storage and extensions.
	 */
	private void init(JSONObject data) {
        if (data == null) {
        	throw new IllegalArgumentException();
        }
        this.data = data;
        JSONObject fields =	data.getJSONObject("fields");
        if (fields == null) {
        	throw new IllegalArgumentException();
        }
		
		this.fields = fields;

        String typeDesc = this.data.getString("type");
        this.type = ComponentType.getComponentTypeByDesc(typeDesc);
        
        String statusDesc = this.data.getString("status");
        this.status = ComponentStatus.getComponentStatusByDesc(statusDesc);
        
        this.storage = null;
        
        this.extensions = null;
    }

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setDeliveryMethod(String deliveryMethod){
		this.deliveryMethod = deliveryMethod;
	}

}
