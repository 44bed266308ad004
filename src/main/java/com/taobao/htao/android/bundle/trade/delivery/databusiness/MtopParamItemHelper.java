/*
 * Static helpers that turn item or cart ids into the JSON array strings sent as request
 * parameters, and that parse such strings back into MPItem or CartItem lists.
 */
package com.taobao.htao.android.bundle.trade.delivery.databusiness;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.bundle.trade.delivery.model.CartItem;
import com.taobao.htao.android.bundle.trade.delivery.model.MPItem;
import com.taobao.htao.android.common.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 构造 物品参数
 * 
 */
public class MtopParamItemHelper {
	
	/**
	 * Wraps the single MPItem in a one-element list before serializing, so the result is a JSON
	 * array, the same shape as a multi-item list.
	 */
	public static String buildOneItem(String itemid, String sku, String count) {
		MPItem mpMPItem = new MPItem(itemid, sku, count);
		List<MPItem> itemList = new ArrayList<MPItem>();
		itemList.add(mpMPItem);
		return JSON.toJSONString(itemList);
	}
	
	public static List<MPItem> parseItemsToObj(String pItemList){
	    return JSONUtils.parseArray(pItemList, MPItem.class);
	}
	
	/**
	 * Example: {"12","34"} gives [{"cartId":12},{"cartId":34}], with the ids written as numbers.
	 * An empty array returns an empty string, not "[]". A non-numeric id makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public static String buildCartItems(String[] cartIdArray){
		String itemListAfterJsonString = "";
		if (cartIdArray.length == 0) {
			return itemListAfterJsonString;
		}
		List<Object> items = new ArrayList<Object>(cartIdArray.length);
		JSONArray jsonListCart = new JSONArray(items);
		for (int i = 0; i < cartIdArray.length; i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("cartId", Long.valueOf(cartIdArray[i]));
			jsonListCart.add(jsonObj);
		}
		itemListAfterJsonString = jsonListCart.toJSONString();
		return itemListAfterJsonString;
	}
	
	/**
	 * Reads strings in the shape buildCartItems produces into CartItem objects.
	 */
	public static List<CartItem> parseCartsToObj(String pCartList){
	    return JSONUtils.parseArray(pCartList, CartItem.class);
	}
}
