/*
 * Exposes a component's "fields" entry as a TalkSellerField, converted on the first call to
 * getTalkSellerField and cached. getTalkSellerValues returns its list of strings, or null when
 * there are no fields.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 联系卖家组件
 * 
 */
public class TalkSellerComponent extends Component {

	private TalkSellerField mTalkSellerField;

	public TalkSellerComponent(JSONObject jsonData) {
		super(jsonData);
	}

	/**
	 * 获取Fields数据
	 * 
	 * @return
	 */
	public TalkSellerField getTalkSellerField() {
		if (mTalkSellerField == null) {
			mTalkSellerField = mData.getObject("fields", TalkSellerField.class);
		}
		return mTalkSellerField;
	}

	/**
	 * 获取values数据
	 * 
	 * @return
	 */
	public List<String> getTalkSellerValues() {
		return getTalkSellerField() == null ? null : mTalkSellerField.values;
	}
	
	public static class TalkSellerField {
		public List<String> values;
	}
}
