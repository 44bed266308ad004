/*
 * Applies themed attributes to a LinearLayout. render resolves the style key for customId (its
 * theme key map entry, or customId when unmapped), fetches the group's attribute map for it and
 * calls renderView. renderView sets the layout's gravity and weight inside its own LayoutParams
 * and sets its orientation. It then passes the full map to ViewRender for the general attributes.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制LinearLayout视图等效属性。
 * 主要用LinearLayout视图作为属性载体，进行属性刷新。
 */
public class LinearLayoutRender extends ViewRender {

	@Override
	public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {

		if (optView instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) optView;
			if (linearLayout != null) {
				String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
				String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
				HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
				if (mStyleMap != null && mStyleMap.size() != 0) {
					renderView(linearLayout, mStyleMap, iRenderObjectListener);
				}
			}
		}
	}

	/**
	 * 渲染LinearLayout控件
	 * @param linearLayout
	 * @param mStyleMap
	 * @param iRenderObjectListener
	 */
	protected void renderView(LinearLayout linearLayout, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener) {
		if (linearLayout != null && mStyleMap != null && mStyleMap.size() != 0) {
			Iterator iter = mStyleMap.entrySet().iterator();
			Map.Entry entry;
			while (iter.hasNext()) {
				entry = (Map.Entry) iter.next();
				String pKey = String.valueOf(entry.getKey());
				if (TextUtils.isEmpty(pKey)) {
					continue;
				}
				Object value = entry.getValue();
				try {
					int pType = ViewAttributeType.getViewTypeByKey(pKey);
					switch (pType) {
						case 10352:
							// These are the layout's params from its parent, so the cast only
							// works when the parent is a LinearLayout. Otherwise the
							// ClassCastException is caught and logged, and the attribute is
							// skipped. Setting the params back requests a new layout.
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
							if (param != null) {
								param.gravity = Integer.parseInt(value.toString());
								linearLayout.setLayoutParams(param);
							}
							break;
						case 10353:
							param = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
							if (param != null) {
								// The weight is parsed as an int, so "1.5" throws and is skipped,
								// while "2" gives a weight of 2.0.
								param.weight = Integer.parseInt(value.toString());
								linearLayout.setLayoutParams(param);
							}
							break;
						case 10354:
							int t_value = Integer.parseInt(value.toString());
							// 0 means horizontal; any other number, for example 1 or -1, gives
							// vertical.
							if (t_value == 0) {
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);
							} else {
								linearLayout.setOrientation(LinearLayout.VERTICAL);
							}
							break;
					}
				} catch (Throwable e) {
					LogUtils.printStackTrace(e);
				}
			}
			super.renderView(linearLayout, mStyleMap, null);
		}
	}
 }
