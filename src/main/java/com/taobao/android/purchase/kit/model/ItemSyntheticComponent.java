/*
 * Combines an item's info, item and pay components into one SYNTHETIC component whose render data
 * comes from the info part.
 */
package com.taobao.android.purchase.kit.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;

/**
 * @desc 商品view的组合Component
 */
public class ItemSyntheticComponent extends Component {
	public ItemInfoComponent itemInfoComponent;
	public ItemComponent itemComponent;
	public ItemPayComponent itemPayComponent;

	public ItemSyntheticComponent() {
		super.type = ComponentType.SYNTHETIC;
	}

	/**
	 * @return 商品信息组件的render数据
	 */
	@Override
	public JSONObject getRender() {
		// itemInfoComponent must be assigned before getRender is called, since a null field here
		// throws NullPointerException.
		return itemInfoComponent.getRender();
	}

}
