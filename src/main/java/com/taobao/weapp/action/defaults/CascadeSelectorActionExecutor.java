/*
 * Shows a chain of full-screen list popups for choosing a value from a nested data source. It then
 * writes the chosen value into the component's form data and refreshes a target view. execute
 * builds the first popup from the "view" template and the "dataSource" list. Tapping an item that
 * has a cascade_list array opens another popup over that child list, with the template's index
 * path extended by one level. Tapping a leaf reads the key from every level, joins the values,
 * stores the result and closes all popups. mParam, mList and mPopupList are shared by every popup
 * of one run, and because the factory caches this executor they also carry over between runs.
 */
package com.taobao.weapp.action.defaults;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CascadeSelectorActionExecutor extends WeAppActionExecutor {

	/**
	 * Message codes passed to dismissAll; only MESSAGE_SUCCESS writes data.
	 */
	private static final int MESSAGE_SUCCESS = 0;
	private static final int MESSAGE_ERROR = 1;
	/**
	 * Key of the child array in each item, and also the path segment inserted into the template
	 * when a level is added.
	 */
	public static final String Serial = "cascade_list";
	/**
	 * The top-level list; getData walks down from it using the indices in the expression.
	 */
	private List<?> mList;
	
	private Map<String, Object> mParam;
	
	private List<ShowPopWindow> mPopupList = new ArrayList<ShowPopWindow>();
	
	@Override
	public boolean execute(final WeAppComponent component, final WeAppActionDO action) {
		if (component == null || action == null || component.getEngine() == null){
			return false;
		}
		// Kept in a field because the popups read viewId and targetViewId from it only later, when
		// an item is tapped.
		mParam = action.param;
		if (mParam == null || mParam.isEmpty()){
			return false;
		}
		
		boolean ret = false;
		Object viewObj = mParam.get("view");
		// Without a "view" map nothing is shown and false is returned.
		if (viewObj != null && viewObj instanceof Map) {
			Object list = mParam.get("dataSource");
			mList = component.mDataManager.getDataSourceList(list, null);
			// The template is passed as a string because each level rewrites its index
			// placeholders as text.
			ShowPopWindow showPopWindow = new ShowPopWindow(component,WeAppJsonUtils.JsonObjToJsonStr(viewObj), mList);
			showPopWindow.show();
			mPopupList.add(showPopWindow);
			ret = true;
		}
		return ret;
	}
	
	private void changeData(WeAppComponent component, Object value) {
		// Example: viewId "city" and value "ZhejiangHangzhou" put {"_form": {"city":
		// "ZhejiangHangzhou"}} into the data pool. Without a String viewId nothing is written.
		Object key = mParam.get("viewId");
		if (component != null && key != null && key instanceof String) {
			Map<String, String> valueMap = new HashMap<String, String>();
			valueMap.put(String.valueOf(key), (String)value);
			Map<String, Object> form = new HashMap<String, Object>();
			form.put("_form", valueMap);
			component.getDataManager().putToDataPool(form);
		}
	}
	
	private void refreshView(WeAppComponent component) {
		// A missing id, or one the engine cannot find, is skipped with no error.
		Object mTargetViewId = mParam.get("targetViewId");
		if (mTargetViewId != null) {
				WeAppComponent mTargetView = component.getEngine().findViewById(mTargetViewId);
				if (mTargetView != null) {
					mTargetView.refreshView();
				}
		}
	}
	
	private Object special(WeAppComponent component, String key,
			Object value) {
		if (TextUtils.isEmpty(key) || component == null || value == null) {
			return value;
		}
		if (value.toString().startsWith("+")||value.toString().startsWith("-")) {
			String strValue = value.toString();
			try {
				String numStr = component.getDataManager().getStringFromDataPool(key);
				long num = Long.parseLong(numStr);
				String addStr = StringUtils.substring(strValue,1,-1);
				long addNum = Long.parseLong(addStr);
				if(strValue.startsWith("+")){
					num += addNum;					
				}else if(strValue.startsWith("-")){
					num -= addNum;
				}
				value = num;
			} catch (Exception e) {
		
			}
		}
		return value;
	}
	
	
	/**
	 * One level of the selection chain: a list view built from the template, shown in its own
	 * popup window.
	 */
	private class ShowPopWindow {
		private PopupWindow mPopupWindow;
		private WeAppListView mWeAppListView;
		private List<?> mListData;
		private WeAppComponent mWeAppComponent;
		private String mViewStr;
		/**
		 * Whether the host window was already fullscreen before this popup forced it, so that
		 * dismissal restores only what it changed.
		 */
		private boolean mWasFullscreen;

		public ShowPopWindow(WeAppComponent component,String viewStr,List<?> listData) {
			WeAppComponentDO weAppViewDO = WeAppJsonUtils
					.fromJsonProtocolStr(viewStr,
							WeAppComponentDO.class);
			mWeAppListView = new WeAppListView(component.getContext(),weAppViewDO,null, component.getEngine(), null);
			mWeAppComponent = component;
			mListData = listData;
			mViewStr = viewStr;
			addClickListener();
			initAdapter();
		}
		
		private void addClickListener() {
			((ListView)mWeAppListView.getView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// List positions are one higher than data indices, so position 1 reads
						// data item 0.
						JSONArray jsonArray = ((JSONObject)mListData.get(position-1)).getJSONArray(Serial);///cascade_list
						if (jsonArray == null) { //不包含级联
							// Takes the first double-quoted string starting with $ in the template
							// and replaces each ? with the chosen index. Example: "$data.[?].name"
							// at position 3 becomes "$data.[2].name", quotes included.
							Pattern pattern = Pattern.compile("\"\\$[^\"]*\"");
							Matcher matcher = pattern.matcher(mViewStr);
							String expression = null;
							if (matcher.find()) {
								expression = matcher.group();
								expression = expression.replace("?", String.valueOf(position-1));
							}
							// With no match the expression is null and dismissAll only closes the
							// popups.
							dismissAll(MESSAGE_SUCCESS, expression);
						} else { //包含级联
							List<JSONObject> list = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.size(); i++) {
								list.add(jsonArray.getJSONObject(i));
							}
							// Example: at position 3 the segment ".[?]." becomes
							// ".[2].cascade_list.[?].", so the next level's leaf tap at position 1
							// gives "$data.[2].cascade_list.[0].name".
							String str = mViewStr.replace(".[?].", ".[" + String.valueOf(position-1) + "]." + Serial + ".[?].");///"cascade_list"
							ShowPopWindow showPopWindow = new ShowPopWindow(mWeAppComponent,str, list);
							showPopWindow.show();
							// Added to the shared list so that a leaf tap at any depth closes
							// every level.
							mPopupList.add(showPopWindow);
						}
					} catch (JSONException e) {
						ThrowableExtension.printStackTrace(e);
						// On a JSON error every popup closes and no data is written.
						dismissAll(MESSAGE_ERROR, null);
					}
	
				}
				
			});
		}
		
		private void initAdapter() {
			mWeAppListView.setAdapter(mListData);
		}

		public void show() {
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			RelativeLayout parentLayout = new RelativeLayout(mWeAppComponent.getContext());
			parentLayout.setLayoutParams(params);
			parentLayout.addView(mWeAppListView.getView(), params);

			mPopupWindow = new PopupWindow(parentLayout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mWeAppComponent.getContext().getResources(), (Bitmap)null));
			mPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Cleanup runs on every dismissal. It leaves the shared list, restores the
					// window flag only if this popup set it, and tears down the list view. Nulling
					// the fields makes a later dismiss() do nothing.
					mPopupList.remove(ShowPopWindow.this);
					if (!mWasFullscreen && mWeAppComponent != null) {
						mWeAppComponent.getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					if (mWeAppListView != null && mWeAppListView.getView() != null) {
						((ListView)mWeAppListView.getView()).setOnItemClickListener(null);
						destroyView(mWeAppListView.getView());
					}
					mWeAppListView = null;
					mListData = null;
					mWeAppComponent = null;
					mViewStr = null;
					mPopupWindow = null;
				}
				
			});
			// Sets the fullscreen flag on the hosting window. It is cleared on dismiss if it was not set before.
			mWasFullscreen = (mWeAppComponent.getContext().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
			mWeAppComponent.getContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Anchored to the component's view with no gravity at offset 0,0, so the match-parent
			// popup covers the whole window.
			mPopupWindow.showAtLocation(mWeAppComponent.getView(),
					Gravity.NO_GRAVITY, 0, 0);
		}
		
		/**
		 * Recurses into children before removing them, then sets the child count field to 0
		 * through reflection. Any exception is printed and swallowed.
		 */
		protected void destroyView(View rootView) {
			try {
				if (rootView instanceof ViewGroup) {
					final ViewGroup cViewGroup = (ViewGroup) rootView;
					for (int i = 0; i < cViewGroup.getChildCount(); i++) {
						destroyView(cViewGroup.getChildAt(i));
					}
					((ViewGroup) rootView).removeViews(0,
							((ViewGroup) rootView).getChildCount());
					ReflectionUtils.setValue(rootView, "mChildrenCount", 0);
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		
		public void dismiss() {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
		
		/**
		 * The data is written before any popup is closed, because each dismissal nulls its popup's
		 * mWeAppComponent, and changeData and refreshView also need mParam, which is cleared at
		 * the end.
		 */
		public void dismissAll(int message, String expression) {
			switch (message) {
			case MESSAGE_SUCCESS:
				if (expression != null) {
					Object object  = getData(expression);
					if (object != null && mWeAppComponent != null) {
						changeData(mWeAppComponent, object);
						refreshView(mWeAppComponent);
					}
				}
				break;
			case MESSAGE_ERROR:
			default:
				break;
			}
			if (!mPopupList.isEmpty()) {
				// Iterates a copy because each dismiss runs onDismiss, which removes that popup
				// from mPopupList.
				for (ShowPopWindow pop : new ArrayList<ShowPopWindow>(mPopupList)) {
					if(pop!=null)
						pop.dismiss();
				}
			}
			// the executor instance is cached and reused, so keep a usable list
			mPopupList = new ArrayList<ShowPopWindow>();
			// After this, changeData and getData cannot run again until the next execute sets
			// mParam and mList.
			mParam = null;
			mList = null;
		}
		
		/**
		 * Example: "\"$data.[2].cascade_list.[0].name\"" gives the key "name" (the text after the
		 * last dot, minus the closing quote) and the indices [2, 0]. The result joins
		 * mList[2].name with that item's cascade_list[0].name, for example "Zhejiang" +
		 * "Hangzhou". Missing values are skipped.
		 */
		private Object getData(String expression) {
			List<Integer> indexList = new ArrayList<Integer>();
			StringBuilder data = new StringBuilder();
			String key = expression.substring(expression.lastIndexOf(".") + 1, expression.length() - 1);
			Pattern pattern = Pattern.compile("\\[\\d+\\]");
			Matcher matcher = pattern.matcher(expression);
			while (matcher.find()) {
				indexList.add(Integer.valueOf(matcher.group().substring(1, matcher.group().length() - 1)));
			}
			JSONObject jsonObject = (JSONObject) mList.get(indexList.get(0));
			Object value = jsonObject.get(key);
			if (value != null) {
				data.append(String.valueOf(value));
			}
			for (int i = 1; i < indexList.size(); i++) {
				JSONArray jsonArray = jsonObject.getJSONArray(Serial);
				jsonObject = jsonArray.getJSONObject(indexList.get(i));
				value = jsonObject.get(key);
				if (value != null) {
					data.append(String.valueOf(value));
				}
			}
			// data is never null, so a string is always returned, possibly empty, and an empty
			// string is still written by changeData.
			return data == null ? null : data.toString();
		}

		public boolean runOnUIThread() {
			return true;
		}
	}
}
