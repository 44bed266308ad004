/*
 * Builds order arguments and opens the purchase screen. Two overloads of convertToBuildOrderDO
 * fill a BuildOrderDO: one from the prefill response plus the checkout Bundle, the other from the
 * string map returned by the address screen. buildOrder then splits that object into item or cart
 * parameters and an exParams JSON string. It stores both in a ParcelableMap extra, updates the
 * shared AddressShopComponent instance and starts PurchaseActivity from the given Activity. A
 * missing or empty Bundle or map yields a null object, which buildOrder reports as false.
 */
package com.taobao.htao.android.bundle.trade.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.delivery.model.DeliveryMethodResult;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeResponseData;
import com.taobao.htao.android.bundle.trade.purchase.PurchaseActivity;
import com.taobao.htao.android.bundle.trade.purchase.expand.AddressShopComponent;
import com.taobao.htao.android.common.model.ParcelableMap;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.Map;

/**
 * 下单服务
 *
 */
public class OrderService {
	private static final String TAG = "OrderService";
    public static BuildOrderDO convertToBuildOrderDO(Bundle dataBundle, MtopHtaoGetPreDeliveryTypeResponseData obj) {
        // obj must be non-null, because it is dereferenced before any check. A null result, or a
        // null or empty Bundle, returns null.
        DeliveryMethodResult lastOrderDelivery = obj.getResult();
        BuildOrderDO dataObj = null;
        if ((dataBundle != null && !dataBundle.isEmpty()) && lastOrderDelivery != null) {
            dataObj = new BuildOrderDO();
            // Type 14 uses the location id as both the delivery id and the address id. Type 15
            // also uses it as the station id, and copies the receiver name and mobile into both
            // the delivery and the consignee fields. Any other type sets no address fields and
            // leaves isSuperMarket false, so buildOrder sends the non-supermarket keys with null
            // ids.
            if (lastOrderDelivery.getAddressType()==14) {//非超市
                dataObj.setDeliveryId(lastOrderDelivery.getLocationId());
                dataObj.setOrderReceivingType(14);
                dataObj.setAddressId(lastOrderDelivery.getLocationId());
            }else if (lastOrderDelivery.getAddressType() == 15) { //超市
            	dataObj.setIsSuperMarket(true);
            	dataObj.setDeliveryUsername(lastOrderDelivery.getReceiverName());
            	dataObj.setDeliveryContact(lastOrderDelivery.getReceiverMobile());
                //TODO addressId deliveryId不知道是否需要区分
            	Long id = lastOrderDelivery.getLocationId();
            	dataObj.setDeliveryId(id);
            	dataObj.setStationId(id); 
            	dataObj.setAddressId(id);
            	dataObj.setConsigneeName(lastOrderDelivery.getReceiverName());
            	dataObj.setConsigneeContacts(lastOrderDelivery.getReceiverMobile());
                dataObj.setOrderReceivingType(15);
            }
            // Item or cart fields come from the Bundle. The remaining fields are copied from the
            // last order and the current area, and the postal code comes from the response data
            // rather than from the result.
            assembleBuildOrderDO(dataObj, dataBundle);
            dataObj.setIsForeignTaobao(true);
            dataObj.setDeliveryType(lastOrderDelivery.getTransportType());
            dataObj.setWareHouseId(lastOrderDelivery.getWarehouseId());
            dataObj.setWareHouseAreaId(lastOrderDelivery.getWarehouseAreaId());
            dataObj.setSiteFrom(LocationUtils.getInstance().getAreaCode());
            dataObj.setIdNo(lastOrderDelivery.getReceiverIdCard());
            dataObj.setCode(obj.getAreaCode());
        }
        return dataObj;
    }

    private static void assembleBuildOrderDO(BuildOrderDO buildOrder, Bundle datas) {
        if (buildOrder == null) {
            buildOrder =  new BuildOrderDO();
        }
        // Only the exact string true selects buy-now. A value that NumberUtil.isNumber rejects is
        // stored as 0; for example, quantity "abc" gives 0.
        String buyNow = datas.getString("buyNow", "false");
        if ("true".equals(buyNow)) {
        	buildOrder.setBuyNow(true);
            String itemId = datas.getString("itemId", "");
            String skuId =  datas.getString("skuId", "");
            String qty =    datas.getString("quantity", "");
            buildOrder.setItemId(NumberUtil.isNumber(itemId) ? Long.valueOf(itemId) : 0);
            buildOrder.setSkuId(NumberUtil.isNumber(skuId) ? Long.valueOf(skuId) : 0);
            buildOrder.setQuantity(NumberUtil.isNumber(qty) ? Integer.valueOf(qty) : 0);
        }else {
            String cartIds = datas.getString("cartIds", "");
            buildOrder.setCartIds(cartIds);
            buildOrder.setBuyNow(false);
        }
    }

    /**
     * <p>
     * 从收货人地址界面获取到的参数
     * @param arg, 字符串都可以，字段有id,isSupermarket(false, true), username, contact
     */
	public static BuildOrderDO convertToBuildOrderDO(Map<String, String> arg) {
		BuildOrderDO obj = null;
		// A null or empty map returns null. Beyond the keys named above, the map may also supply
		// buyNow, item or cart keys, idcard, code, warehouseId, wareHouseAreaId and sendType.
		if (arg != null && !arg.isEmpty()) {
			obj = new BuildOrderDO();
			String buyNow = arg.get("buyNow");
			
			String isSupermarket =  arg.get("isSupermarket");
			// Only the exact string true marks a supermarket. The id then fills the address,
			// delivery and station ids, and username and contact fill both the delivery and the
			// consignee fields.
			if (StringUtil.equals(isSupermarket, "true")) {
				String idstr = arg.get("id");
                long id = NumberUtil.isNumber(idstr) ? Long.valueOf(idstr) : 0;
                String username = arg.get("username");
                String contact = arg.get("contact");
				obj.setIsSuperMarket(true);
				obj.setDeliveryUsername(username);
				obj.setDeliveryContact(contact);
				obj.setDeliveryId(id);
				obj.setStationId(id);
				obj.setAddressId(id);
				obj.setConsigneeName(username);
				obj.setConsigneeContacts(contact);
				obj.setOrderReceivingType(15);
			}else { 
				String idstr =      arg.get("id");
				// A non-numeric id becomes 0, and stationId stays null on this path.
				long id = NumberUtil.isNumber(idstr) ? Long.valueOf(idstr) : 0;
				obj.setAddressId(id); 	 
				obj.setOrderReceivingType(14); 
				obj.setDeliveryId(id);   
			}
			
			if (StringUtil.equals(buyNow, "true")) {
				String itemId = arg.get("itemId");
				String skuId =  arg.get("skuId");
	            String qty =    arg.get("quantity");
	            obj.setItemId(NumberUtil.isNumber(itemId) ? Long.valueOf(itemId) : 0);
	            obj.setSkuId(NumberUtil.isNumber(skuId) ? Long.valueOf(skuId) : 0);
	            obj.setQuantity(NumberUtil.isNumber(qty) ? Integer.valueOf(qty) : 0);
	            obj.setBuyNow(true);
			}else {
                String cartIds = arg.get("cartIds");
                obj.setCartIds(cartIds);
                obj.setBuyNow(false);
			}
			
			String idNo = arg.get("idcard");
            String code = arg.get("code");
            String warehouseId = arg.get("warehouseId");
            String wareHouseAreaId = arg.get("wareHouseAreaId");
            String sendType = arg.get("sendType");
            obj.setIdNo(idNo);
            obj.setCode(code);
            // Non-numeric warehouse values become 0. buildOrder then leaves wareHouseId out of
            // exParams but still sends wareHouseAreaId.
            obj.setWareHouseId(NumberUtil.isNumber(warehouseId) ? Long.valueOf(warehouseId) : 0);
            obj.setWareHouseAreaId(NumberUtil.isNumber(wareHouseAreaId) ? Long.valueOf(wareHouseAreaId) : 0);
            obj.setDeliveryType(NumberUtil.isNumber(sendType) ? Long.valueOf(sendType) : 0);
            obj.setIsForeignTaobao(true);
            obj.setSiteFrom(LocationUtils.getInstance().getAreaCode());
		}
		return obj;
	}
	
	/**
	 * 组装下单参数（含exParams）并打开下单页面
	 * @return 是否已发起下单
	 */
	public static boolean buildOrder(Activity mActivity, final BuildOrderDO obj) {
		
		boolean isOrder = false;
        // A null object opens nothing and returns false. Otherwise the screen is started and true
        // is returned, without checking individual fields.
        if (obj != null) {
            ParcelableMap<String, String> params = new ParcelableMap<>();
            JSONObject exParams = new JSONObject();
            //addr  
            if (obj.isSuperMarket()) {
            	exParams.put("isSupermarket", Boolean.TRUE.toString());
            	exParams.put("username", obj.getDeliveryUsername());
            	exParams.put("contact", obj.getDeliveryContact()); 
            	exParams.put("deliveryId", obj.getDeliveryId());
            	
                exParams.put("stationId", obj.getStationId()); 
            	exParams.put("consigneeName", obj.getConsigneeName());
            	exParams.put("consigneeContacts", obj.getConsigneeContacts());
                exParams.put("orderReceiving", 15); 
                exParams.put("id", obj.getAddressId());
                // The supermarket flag and contact are also written to the AddressShopComponent
                // instance. The other branch resets the flag to false, so a previous supermarket
                // order does not carry over.
                AddressShopComponent.getInstance().setSuperShopDelivery(true);
                AddressShopComponent.getInstance().setContactName(obj.getDeliveryUsername());
                AddressShopComponent.getInstance().setContactNumber(obj.getDeliveryContact());
                TLog.i(TAG, "stationId="+obj.getStationId());
            }else {
                exParams.put("deliveryId", obj.getDeliveryId());
                exParams.put("orderReceiving", 14);
                exParams.put("id", obj.getAddressId());
                AddressShopComponent.getInstance().setSuperShopDelivery(false);
            }
            //Item
            Intent intent = new Intent(TApplication.instance().getApplicationContext(), PurchaseActivity.class);
            // setFlags replaces all existing flags with NO_HISTORY, so the purchase screen is not
            // kept on the back stack once the user leaves it. LAUNCHED_FROM_HISTORY is added on
            // top further down.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (obj.isBuyNow()) {
	            params.put("itemId", String.valueOf(obj.getItemId()));
	            params.put("quantity", String.valueOf(obj.getQuantity()));
	            params.put("skuId", String.valueOf(obj.getSkuId()));
	            params.put("buyNow", Boolean.TRUE.toString());
	            // purchase_from is 2 for buy-now orders and 1 for cart orders.
	            intent.putExtra("purchase_from", 2);
            }else { 
                // String.valueOf turns a null cartIds into the text null.
                params.put("cartIds", String.valueOf(obj.getCartIds()));
                params.put("buyNow", Boolean.FALSE.toString());
                intent.putExtra("purchase_from", 1);
            }
            //others
            exParams.put("isForeignTaobao", obj.isForeignTaobao());
            exParams.put("deliveryType",   obj.getDeliveryType());
            exParams.put("siteFrom", obj.getSiteFrom().name());
            // For example, a wareHouseId of 0 from a non-numeric map value leaves the key out,
            // while 12 adds it.
            if (obj.getWareHouseId()>0) {
            	exParams.put("wareHouseId", obj.getWareHouseId());
            }
            exParams.put("wareHouseAreaId", obj.getWareHouseAreaId());
            exParams.put("idNo", obj.getIdNo());
            exParams.put("code", obj.getCode());
            // exParams travels as one JSON string inside the same map as the item or cart keys.
            params.put("exParams", exParams.toJSONString());
            intent.putExtra("buildOrderParams", (Parcelable) params);
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            mActivity.startActivity(intent);
            // The transition is applied right after startActivity, so it animates this launch.
            mActivity.overridePendingTransition(R.anim.navigtor_right_in, R.anim.navigtor_left_out);
            isOrder = true;
        }
		
		return isOrder;
	}

}
