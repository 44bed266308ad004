/*
 * Holds one component's configuration tree as parsed from JSON, plus runtime-only state that
 * JSONField keeps out of serialization. getType turns the configured type and style binding into a
 * concrete view type, and getViewIdInt folds viewId strings into int ids. The foreach and list
 * indices mark copies generated from a template. clone replaces several nested members with copies
 * while sharing the rest.
 */
package com.taobao.weapp.data.dataobject;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.weapp.component.WeAppComponentManager;
import com.taobao.weapp.utils.CloneUtils;
import com.taobao.weapp.utils.LogUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppCloneable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeAppComponentDO implements WeAppCloneable, Serializable {
	private static final long serialVersionUID = 665242766898291545L;
	/**
	 * Sentinel for foreachIndex and listIndex meaning the component was not generated that way;
	 * isFromForEach and isFromList compare against it.
	 */
	public static final int NONE = -1;

	public String id;
	public String script;
	public String emptyMsg;
	public String type;
	public boolean disable;
	public String moduleId;
	public String moduleType;
	public boolean needDownRefresh;
	public boolean needNextPage;
	public ArrayList<WeAppComponentDO> subViews;
	public int density;
	@JSONField(deserialize = false, serialize = false)
	public int level;

	public String viewId;

	public Map<String, Object> initMapping;

	public List<WeAppActionDO> actionOn;
	public List<WeAppActionDO> actionOff;

	/**
	 * These three start as empty maps, but they are public and can be set to null, which getType
	 * and destroy check for.
	 */
	public WeAppStyleBindingDO styleBinding = new WeAppStyleBindingDO();
	public WeAppDataBindingDO dataBinding = new WeAppDataBindingDO();
	public WeAppPagingApiDO pagingApi = new WeAppPagingApiDO();

	public ArrayList<WeAppConditionDO> conditions;

	public ArrayList<WeAppAnimationDO> animations;

	public ArrayList<WeAppEventDO> events;

	public WeAppForeachDO foreach;

	/**
	 * 是否懒加载
	 */
	@JSONField(deserialize = false, serialize = false)
	public boolean isLazyLoadOpen;

	public WeAppComponentDO cell;
	public WeAppComponentDO indicatorView;
	public WeAppComponentDO tag;
	public WeAppComponentDO headerView;
	public WeAppComponentDO selectedCell;
	public WeAppComponentDO footerView;

	@JSONField(deserialize = false, serialize = false)
	public boolean isLoad;

	@JSONField(deserialize = false, serialize = false)
	public boolean isForeachSubview;

	// 如果是从for each生成的，记录其索引，否则为NONE
	@JSONField(deserialize = false, serialize = false)
	protected int foreachIndex = NONE;

	// 如果是从List生成的，记录其索引，否则为NONE
	@JSONField(deserialize = false, serialize = false)
	protected int listIndex = NONE;

	@JSONField(deserialize = false, serialize = false)
	public int foreachArraySize;

	public boolean unScroll;

	/**
	 * 是否回收 ImageView 图片
	 */
	public boolean isRecycleImage = true;

	/**
	 * 是否有新页面加入
	 */
	@JSONField(deserialize = false, serialize = false)
	public boolean newPageAdded;

	/** ListView或GridView里面存在foreach组件 */
	@JSONField(deserialize = false, serialize = false)
	public boolean isListContainForeach;

	/**
	 * 表单校验
	 */
	public List<WeAppFormValidateDO> validates;

	public String getType() {
		// An empty or null type yields "view" without consulting the manager or the style binding.
		if (TextUtils.isEmpty(this.type)) {
			return "view";
		}
		int scrollFlag = 0;
		String layout = null;
		try {
			if (styleBinding != null) {
				scrollFlag = styleBinding.getScroll();
				layout = styleBinding.getLayout();
			}
			String realType = WeAppComponentManager.getType(type, layout);

			// Scroll codes 1 and 2 turn a resolved linearLayout into a scrollView; failing that,
			// useFrameLayout true forces frameLayout for any type. Example: scroll "2" on a
			// linearLayout gives scrollView, while scroll 0 with useFrameLayout "true" gives
			// frameLayout.
			if ("linearLayout".equals(realType) && styleBinding != null && (scrollFlag == WeAppStyleBindingDO.SCROLL_VERICAL || scrollFlag == WeAppStyleBindingDO.SCROLL_HORIZONTAL)) {
				return "scrollView";
			} else if (styleBinding != null && styleBinding.isUseFrameLayout()) {
				return "frameLayout";
			}
			return realType;
		} catch (Exception e) {
			// Any exception from the type lookup or from style parsing degrades to "view".
			return "view";
		}
	}

	public int getViewIdInt() {
		return getViewIdInt(viewId);
	}

	public static int getViewIdInt(String viewId) {
		if (TextUtils.isEmpty(viewId)) {
			// A null or empty viewId maps to Integer.MIN_VALUE.
			return Integer.MIN_VALUE;
		} else {
			// Negative hashes are negated, so a hash of -42 gives the id 42.
			return (viewId.hashCode() < 0) ? -viewId.hashCode() : viewId.hashCode();
		}
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public boolean isFromForEach() {
		return foreachIndex != NONE;
	}

	public boolean isFromList() {
		return listIndex != NONE;
	}

	public int getForeachIndex() {
		return foreachIndex;
	}

	public void setForeachIndex(int index) {
		// Both index setters refresh isListContainForeach, so writing the index fields directly
		// would leave that flag stale.
		foreachIndex = index;
		refreshIsListContainForeach();
	}

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int index) {
		listIndex = index;
		refreshIsListContainForeach();
	}

	protected void refreshIsListContainForeach() {
		// The flag is sticky. It becomes true for a list item that is not from a foreach and is
		// never reset. Example: setListIndex(3) with foreachIndex NONE sets it, and a later
		// setForeachIndex(0) keeps it true.
		isListContainForeach = isListContainForeach || (isFromList() && !isFromForEach());
	}

	@Override
	public WeAppComponentDO clone() {
		WeAppComponentDO wac = null;
		try {
			// Object.clone is shallow. Only the fields reassigned below are replaced, and cell,
			// animations, actionOn and the other references stay shared with the source.
			wac = (WeAppComponentDO) super.clone();
			// The binding maps are HashMap clones, so their entries are copied but the values are
			// shared; events becomes a new list holding the same event objects.
			wac.styleBinding = this.styleBinding == null ? null : this.styleBinding.clone();
			wac.events = this.events == null ? null : new ArrayList<WeAppEventDO>(this.events);
			wac.dataBinding = this.dataBinding.clone();
			wac.headerView = CloneUtils.clone(headerView);
			wac.footerView = CloneUtils.clone(footerView);
			wac.subViews = CloneUtils.cloneList(subViews);
			wac.conditions = CloneUtils.cloneList(conditions);
			wac.foreach = CloneUtils.clone(foreach);
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		// On an exception the error is logged and the copy is returned as far as it got, or null
		// if super.clone itself failed.
		return wac;
	}

	public String getFormElementValueKey() {
		// For viewId "name" the key is "$_form.name"; an empty viewId gives null.
		return StringUtils.isEmpty(viewId) ? null : "$_form." + viewId;
	}

	/**
	 * 数据清理
	 */
	public void destroy(){
		// Collections are emptied in place, so a clone still sharing the same instance sees them
		// empty too.
		if(this.subViews != null){
			this.subViews.clear();
		}
		if(this.styleBinding != null){
			this.styleBinding.clear();
		}
		if(this.dataBinding != null){
			this.dataBinding.clear();
		}
		if(this.events != null){
			this.events.clear();
		}
		if(this.conditions != null){
			this.conditions.clear();
		}
	}

}
