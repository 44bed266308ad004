/*
 * Applies a themed style map to a Button. render resolves the style key for customId through the
 * theme's key map, falling back to customId itself when no mapping exists. It then fetches that
 * key's attribute map from the group's resources and hands it to renderView. renderView handles
 * the clickable attribute here, then passes the same map up the TextViewRender chain so the text
 * and general view attributes are applied afterward.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.Button;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制Button视图等效属性。
 * 主要用Button视图作为属性载体，进行属性刷新。
 */
public class ButtonRender extends TextViewRender {

    @Override
    public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {
        if (optView instanceof Button) {
            Button mButton = (Button) optView;
            if (mButton != null) {
                // For example, if the key map maps "ok_btn" to "primary", the style stored under
                // "primary" is used; a null or empty mapping keeps "ok_btn" as the key.
                String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
                String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
                HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
                // A null or empty style map skips rendering entirely.
                if (mStyleMap != null && mStyleMap.size() != 0) {
                    renderView(mButton, mStyleMap, iRenderObjectListener);
                }
            }
        }
    }

    /**
     * 渲染Button控件
     * @param mButton
     * @param mStyleMap
     * @param iRenderObjectListener
     */
    protected void renderView(Button mButton, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener) {
        if (mButton != null && mStyleMap != null && mStyleMap.size() != 0) {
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
                        case 10302:
                            // parseBoolean is true only for "true" in any letter case, so a value
                            // such as "yes" or "1" makes the button not clickable.
                            mButton.setClickable(Boolean.parseBoolean(value.toString()));
                            break;
                    }
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                }
            }

            // Runs after the loop so the parent classes see the full map; the caller's listener is
            // not passed on.
            super.renderView(mButton, mStyleMap, null);
        }
    }
}
