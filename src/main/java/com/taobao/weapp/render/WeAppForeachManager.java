/*
 * Expands a container's foreach setting into repeated child components, one for each Map element
 * of an array. The array comes from the data pool or from a JSON literal. The constructor
 * registers this object for changes to the array alias, so onDataChange reruns doForeach. Each run
 * first reuses the children made earlier, matched by position, and refreshes them with new
 * indices. It then hides any surplus children and clones the template for the indices still left.
 * mForeachSubComponents lasts across runs until destroy, so each run depends on what earlier runs
 * created.
 */
package com.taobao.weapp.render;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.WeAppDataChangeListener;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**组件的循环管理 */
public class WeAppForeachManager implements WeAppDataChangeListener {

	/**
	 * Its foreach block supplies the start, end, step, array and template that drive each run.
	 */
	protected WeAppComponentDO mComponentDO;
	protected WeAppContainer mComponent;
	/**循环创建的View列表*/
	protected  List<WeAppComponentDO> mForeachAddViews = new ArrayList<WeAppComponentDO>();
	/**循环创建的组件列表*/
	protected List<WeAppComponent> mForeachSubComponents = new ArrayList<WeAppComponent>();

	public WeAppForeachManager(WeAppContainer component){
		mComponent = component;
		if(null != component){
			mComponentDO = component.getConfigurableViewDO();
		}
		// Registering in the constructor means every later change to the bound array alias
		// triggers a full doForeach.
		registerDataChangedListener();		//监听数组的变化
	}
	
	public void doForeach() {
		// A real ViewGroup is required because new children are added into it.
		if (null == mComponent || null == mComponent.getRealView() || null == mComponentDO || mComponentDO.foreach == null) {
			return;
		}
		
		String start = mComponentDO.foreach.start;
		String end = mComponentDO.foreach.end;
		String step = mComponentDO.foreach.step;
		String array = mComponentDO.foreach.array;

		// Each bound may be a data-pool reference or a digit string. Anything else reads as 0, so
		// a missing start begins at index 0.
		int startValue = getIntValueByKey(start);
		int endValue = getIntValueByKey(end);
		int stepValue = getIntValueByKey(step);
		List<?> arrayList = getArrayValueByKey(array);
		
		if (arrayList == null || arrayList.size() == 0) {//数组为空
			return;
		} 
		
		// An end of 0 or less, or one past the array, is clamped to the array size. For example,
		// end "10" with 4 items gives 4.
		if (endValue <= 0) {
			endValue = arrayList.size();
		} else if (endValue > arrayList.size()) {
			endValue = arrayList.size();
		}
		
		// A step of zero or less becomes 1, so both loops always advance.
		if (stepValue <= 0) {
			stepValue = 1;
		}

		WeAppComponentDO foreachComponent = mComponentDO.foreach.template;
		if (null == foreachComponent) {
			return;
		}
		
		if (ConfigUtils.isApkDebugable()) {
			WeAppLogUtils.printViewStateLog(mComponent, "doForeach", true, "");
		}

		// Example: start 0, step 2 and 5 items visit indices 0, 2 and 4.
		int foreachIndex = startValue;
		// 赋值已有的
		int foreachObjectIndex = 0;
		// Existing children pair with indices by position. With 2 children and indices 0, 2 and 4,
		// the children take 0 and 2, and index 4 goes to the creation loop.
		while (foreachObjectIndex < mForeachSubComponents.size() && foreachIndex < endValue) {	//循环创建过的，复用
			WeAppComponent uiObject = mForeachSubComponents.get(foreachObjectIndex);
			if (null != uiObject) {
				Object value = arrayList.get(foreachIndex);	//容错
				// A non-Map element leaves its child unchanged, but it still uses up that child's
				// slot.
				if (value instanceof Map<?, ?>) {
					// The index stored on the component is 1-based.
					uiObject.configurableViewDO.setForeachIndex(foreachIndex + 1);
					if (null != uiObject.getView()) {
						uiObject.getView().setVisibility(View.VISIBLE);
					}
					uiObject.refreshView(mComponentDO.getListIndex());
				}
			}

			foreachObjectIndex++;
			foreachIndex += stepValue;

		}
		// 将已有多余的隐藏
		while (foreachObjectIndex < mForeachSubComponents.size()) {
			WeAppComponent uiObject = mForeachSubComponents
					.get(foreachObjectIndex);
			if (null != uiObject && null != uiObject.getView()) {
				uiObject.getView().setVisibility(View.GONE);
			}
			foreachObjectIndex++;
		}

		
		// Numbering of the generated ids continues from the number of children that already exist.
		int i = foreachObjectIndex;
		ViewGroup realViewGoup = mComponent.getRealView();
		Object foreachData = null;
		while (foreachIndex < endValue) {
			foreachData = arrayList.get(foreachIndex);
			if(foreachData instanceof Map<?, ?>){
				WeAppComponentDO cloneComponent = foreachComponent.clone();
				if (null != cloneComponent) {
					// The id combines a running counter with the hash of the foreach config.
					cloneComponent.viewId = "auto_foreach_view_" + i + "_" + mComponentDO.foreach.hashCode();
					if (null == mComponentDO.subViews) {
						mComponentDO.subViews = new ArrayList<WeAppComponentDO>();
					}
					cloneComponent.isForeachSubview = true;
					cloneComponent.setForeachIndex(foreachIndex + 1);
					// Records the full array size, not the number of visible items.
					cloneComponent.foreachArraySize = arrayList.size();
					mForeachAddViews.add(cloneComponent);
					i++;

					WeAppComponent subCompnnet = mComponent.generateAndAddSubView(cloneComponent, 
							foreachObjectIndex, realViewGoup, false, (Map) foreachData);	//数据直接创建进去
			
					mForeachSubComponents.add(subCompnnet);
					
					// The container is notified once for each added child.
					mComponent.notifyDataSetChanged();
				}
			}
			foreachIndex += stepValue;
		}		
	}

	public int getIntValueByKey(String start) {
		int startValue = 0;
		if(start == null){
			return startValue;
		}
		
		// A reference is resolved through the data pool. Its string form is parsed as a float and
		// truncated, so "3.7" gives 3.
		if (start.startsWith("&") || start.startsWith("$")) {
			Object startObject = mComponent.mDataManager.getObjectFromDataPool(start);
			if (null != startObject) {
				startValue = (int) Float.parseFloat(startObject.toString());
			}
		} else if (start.length() > 0 && TextUtils.isDigitsOnly(start)) {
			startValue = (int) Float.parseFloat(start);
		}
		return startValue;
	}

	public List<?> getArrayValueByKey(String array) {
		List<?> arrayList = null;
		if(array == null) {
			return arrayList;
		}
		
		// A reference must resolve to a List, or the result is null. Any other text is parsed by
		// WeAppJsonUtils as a JSON list.
		if (array.startsWith("&") || array.startsWith("$")) {
			Object arrayObject = mComponent.mDataManager.getObjectFromDataPool(array);

			if (arrayObject != null && arrayObject instanceof List<?>) {

				arrayList = (List<?>) arrayObject;

			}
		} else {
			arrayList = WeAppJsonUtils.getList(array, Object.class);
		}
		
		return arrayList;
	}
	
	@Override
	public void onDataChange(Map<String, Object> oldData, Map<String, Object> newData) {
		doForeach();
	}
	
	protected void registerDataChangedListener(){	//列表里的数据不备注册
		// Components that come from a list, or that have no foreach array, are not registered.
		if (null == mComponentDO || null == mComponentDO.foreach || null == mComponentDO.foreach.array || mComponentDO.isFromList()) {
			return;
		}
		
		String array = mComponentDO.foreach.array;
		String startString = "${";

		// The alias runs from offset 2 to the first "}", so "${items}" gives "items".
		if(array.indexOf(startString) >= 0){
			String alias = StringUtils.substring(array, startString.length(), array.indexOf("}"));
			
			mComponent.getEngine().registerDataChangeListener(alias, this);
		}
		
		
		

	}

	/**
	 * Destroys each generated child and empties both lists, so the next doForeach creates every
	 * child again.
	 */
	public void destroy() {	//清空循环副本
		if(mForeachAddViews != null){
			mForeachAddViews.clear();
		}
		if (mForeachSubComponents != null) {
			for(WeAppComponent cv : mForeachSubComponents){
				cv.destroy();
			}
			mForeachSubComponents.clear();
		}
		
	}
	
}
