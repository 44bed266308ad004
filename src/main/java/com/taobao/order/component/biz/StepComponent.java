/*
 * Wraps one component's JSON and exposes its "fields" entry as step data. getStepField converts
 * that entry into a StepField on first use and caches it, and getExtraPayInfos returns the
 * StepField's list of StepInfo, or null when no fields data converts.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;
import com.taobao.order.model.FeeInfo;

import java.util.List;

/**
 * 分步组件
 * 
 */
public class StepComponent extends Component {

	/**
	 * Cache filled by getStepField; while the conversion yields null it stays null and is retried
	 * on every call.
	 */
	private StepField mStepField;

	public StepComponent() {
		super();
	}

	public StepComponent(JSONObject jsonData) {
		super(jsonData);
	}

	/**
	 * 获取Fields数据
	 * 
	 * @return
	 */
	public StepField getStepField() {
		if (mStepField == null) {
			mStepField = mData.getObject("fields", StepField.class);
		}
		return mStepField;
	}

	/**
	 * 获取各步骤信息
	 * 
	 * @return
	 */
	public List<StepInfo> getExtraPayInfos() {
		return getStepField() == null ? null : mStepField.values;
	}
	
	public static class StepField {
		public List<StepInfo> values;
	}
	
	public static class StepInfo{
		public String name;
		public String num;
		public String status;
		public boolean current;  //是否为当前步骤
		public List<LabelDesc> labels;
		public String totalFee;
		public String quantity;
		public List<FeeInfo> orderPriceDetails;
		public List<FeeInfo> payDetails;
		public LabelDesc statusMemo;
		public boolean notShowValue;
	}
}
