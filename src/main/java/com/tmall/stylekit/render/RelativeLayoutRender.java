/*
 * Applies themed attributes to a RelativeLayout. render resolves the style key for customId (its
 * theme key map entry, or customId when unmapped), fetches the group's attribute map and calls
 * renderView. renderView reads each entry as a boolean. For the alignment and centering attribute
 * types, it adds the matching rule to the layout's own RelativeLayout.LayoutParams, then passes
 * the map on to ViewRender.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制RelativeLayout视图等效属性。
 * 主要用RelativeLayout视图作为属性载体，进行属性刷新。
 */
public class RelativeLayoutRender extends ViewRender {
	
	@Override
	public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {
		
		if (optView instanceof RelativeLayout) {
			RelativeLayout relativeLayout = (RelativeLayout) optView;
			if (relativeLayout != null) {
				String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
				String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
				HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
				if (mStyleMap != null && mStyleMap.size() != 0) {
					renderView(relativeLayout, mStyleMap, iRenderObjectListener);
				}
			}
		}
	}

	/**
	 * 渲染RelativeLayout控件
	 * @param relativeLayout
	 * @param mStyleMap
	 * @param iRenderObjectListener
	 */
	protected void renderView(RelativeLayout relativeLayout, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener) {
		// A null or empty map applies nothing, including the ViewRender attributes.
		if (relativeLayout != null && mStyleMap != null && mStyleMap.size() != 0) {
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
					// Parsed for every entry, whatever its attribute type. parseBoolean yields
					// true only for "true" in any letter case, so "1" or "yes" count as false and
					// add no rule.
					boolean result = Boolean.parseBoolean(value.toString());
					switch (pType) {
						// This method only adds rules: a false value leaves any rule already on
						// the params in place, for example one set in XML.
						case 10408:
							if (result) {
								RelativeLayout.LayoutParams param;
								// These params come from the layout's parent, so the cast succeeds
								// only when that parent is a RelativeLayout; otherwise the
								// ClassCastException is logged and the attribute is skipped.
								// Writing them back with setLayoutParams requests a new layout so
								// the rule takes effect.
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									// RelativeLayout.TRUE marks a rule that needs no anchor view
									// id.
									param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
						case 10407:
							if (result) {
								RelativeLayout.LayoutParams param;
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
						case 10405:
							if (result) {
								RelativeLayout.LayoutParams param;
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
						case 10406:
							if (result) {
								RelativeLayout.LayoutParams param;
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
						case 10404:
							if (result) {
								RelativeLayout.LayoutParams param;
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									// Centers in both axes; the horizontal and vertical cases
									// below set the single-axis rules.
									param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
						case 10402:
							if (result) {
								RelativeLayout.LayoutParams param;
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
						case 10403:
							if (result) {
								RelativeLayout.LayoutParams param;
								param = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
								if (param != null) {
									param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
									relativeLayout.setLayoutParams(param);
								}
							} else {
								break;
							}
							break;
					}
				} catch (Throwable e) {
					LogUtils.printStackTrace(e);
				}
			}
			// Runs after the loop with the same map so ViewRender's general attributes are also
			// applied; the listener is not forwarded.
			super.renderView(relativeLayout, mStyleMap, null);
		}
	}
}
