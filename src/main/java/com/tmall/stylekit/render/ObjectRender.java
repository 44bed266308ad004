/*
 * Base render entry point that works only when both the object and a listener are present. It
 * resolves the style key for customId from the theme's key map, falling back to customId when the
 * mapping is null or empty. It then fetches that key's attribute map from the group's resources
 * and walks its entries.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制一些便利属性。
 */
public class ObjectRender {
	
	/**
	 * 渲染视图属性方法
	 * @param optView 操作的视图
	 * @param groupId 视图组件的id
	 * @param customId
	 * @param iRenderObjectListener
	 * @param theme
	 */
	public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {
		
		if (optView != null && iRenderObjectListener != null) {
			String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
			String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
			HashMap<String, Object> mValueMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
			if (mValueMap != null && mValueMap.size() != 0) {
				Iterator entries = mValueMap.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					String pKey = String.valueOf(entry.getKey());
					if (TextUtils.isEmpty(pKey)) {
						// An empty key ends the walk at once, so entries after it are not visited.
						return;
					}
					entry.getValue();
				}
			}
		}
	} 
}
