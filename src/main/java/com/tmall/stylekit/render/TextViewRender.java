/*
 * Applies a style group's text attributes to a TextView. render resolves the custom id, possibly
 * through the theme's key map, to a style map of the group; renderView maps each key to an
 * attribute type, sets the matching property, then hands the map to the base view renderer. Each
 * entry is tried on its own, so one bad value is logged without stopping the rest.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制TextView视图等效属性：文字、颜色、字号、行数、提示文字。
 */
public class TextViewRender extends ViewRender {

    @Override
    public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {
        if (optView instanceof TextView) {
            TextView textView = (TextView) optView;
            // The theme's key map may alias customId to another key; with no alias, customId
            // itself names the style.
            String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
            String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
            HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
            // An empty or absent style map renders nothing, not even the base view attributes.
            if (mStyleMap != null && mStyleMap.size() != 0) {
                renderView(textView, mStyleMap, iRenderObjectListener);
            }
        }
    }

    protected void renderView(TextView textView, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener) {
        if (textView != null && mStyleMap != null && mStyleMap.size() != 0) {
            // Entries come in HashMap order, not the style data's order, so where two entries
            // touch the same property, such as single line and max lines, the result follows that
            // order.
            Iterator iter = mStyleMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String pKey = String.valueOf(entry.getKey());
                if (TextUtils.isEmpty(pKey)) {
                    continue;
                }
                // A null value throws at toString inside the try and is only logged.
                Object value = entry.getValue();
                try {
                    switch (ViewAttributeType.getViewTypeByKey(pKey)) {
                        case 10102:
                            textView.setText(value.toString());
                            break;
                        case 10103:
                            // An unresolvable colour comes back as -1, which as an ARGB int is
                            // opaque white.
                            textView.setTextColor(HackResourceUtils.getColor(value.toString()));
                            break;
                        case 10104:
                            // The helper already returns pixels, e.g. "14" at density 3 gives 42,
                            // hence the PX unit.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, HackResourceUtils.getDimensionPixelSize(value.toString()));
                            break;
                        case 10105:
                            textView.setMaxLines(Integer.parseInt(value.toString()));
                            break;
                        case 10106:
                            textView.setHint(value.toString());
                            break;
                        case 10107:
                            textView.setHintTextColor(HackResourceUtils.getColor(value.toString()));
                            break;
                        case 10108:
                            textView.setSingleLine(Boolean.parseBoolean(value.toString()));
                            break;
                    }
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                }
            }
            // The listener is not passed on; the base renderer gets null.
            super.renderView(textView, mStyleMap, null);
        }
    }
}
