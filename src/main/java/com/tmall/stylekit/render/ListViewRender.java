/*
 * Applies themed attributes to a ListView. render resolves the style key for customId (its theme
 * key map entry, or customId when unmapped), fetches the group's attribute map and calls
 * renderView. renderView matches each entry's numeric attribute type to a ListView setter: cache
 * color hint, divider height, fading edges, scrollbars, fast scroll, stacking, scrollbar fading,
 * scrolling cache and selector color. It then passes the map on to ViewRender. Three private
 * helpers turn integer codes into fading-edge, scrollbar and scrollbar-style settings.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 这个类主要是控制ListView视图等效属性。
 * 主要用ListView视图作为属性载体，进行属性刷新。
 */
public class ListViewRender extends ViewRender {
    @Override
    public void render(Object optView, String groupId, String customId, IRenderObjectListener iRenderObjectListener, String theme) {

        // Objects that are not a ListView are ignored.
        if (optView instanceof ListView) {
            ListView mListView = (ListView) optView;
            if (mListView != null) {
                String mKeyTemp = StyleManager.getInstance().getKeyMap(theme).get(customId);
                String mKey = TextUtils.isEmpty(mKeyTemp) ? customId : mKeyTemp;
                HashMap<String, Object> mStyleMap = StyleManager.getInstance().getGroupResourceMap(groupId, theme).get(mKey);
                if (mStyleMap != null && mStyleMap.size() != 0) {
                    renderView(mListView, mStyleMap, iRenderObjectListener);
                }
            }
        }
    }

    /**
     * 渲染ListView控件
     * @param listView
     * @param mStyleMap
     * @param iRenderObjectListener
     */
     protected void renderView(ListView listView, HashMap<String, Object> mStyleMap, IRenderObjectListener iRenderObjectListener){
         // A null or empty map applies nothing, including the ViewRender attributes.
         if (listView != null && mStyleMap != null && mStyleMap.size() != 0) {
             Iterator iter = mStyleMap.entrySet().iterator();
             Map.Entry entry;
             while (iter.hasNext()) {
                 entry = (Map.Entry) iter.next();
                 String pKey = String.valueOf(entry.getKey());
                 if (TextUtils.isEmpty(pKey)) {
                     continue;
                 }
                 Object value = entry.getValue();
                 // Each entry has its own try, so a failed parse or cast is logged and only that
                 // attribute is skipped.
                 try {
                     int pType = ViewAttributeType.getViewTypeByKey(pKey);
                     switch (pType) {
                         case 10452:
                             listView.setCacheColorHint(HackResourceUtils.getColor(String.valueOf(value)));
                             break;
                         case 10453:
                             // The divider height is taken as a raw integer pixel count, not as a
                             // resolved dimension.
                             listView.setDividerHeight(Integer.parseInt(value.toString()));
                             break;
                         case 10455:
                             this.setFadingEdge(listView, Integer.parseInt(value.toString()));
                             break;
                         case 10456:
                             this.setScrollbars(listView, Integer.parseInt(value.toString()));
                             break;
                         case 10457:
                             // This cast requires the map value to already be a Boolean. A String
                             // such as "true" throws ClassCastException, which the catch logs, so
                             // the flag is not set. The same applies to the three boolean cases
                             // below.
                             listView.setFastScrollEnabled((Boolean) value);
                             break;
                         case 10458:
                             this.setScrollbarStyle(listView, Integer.parseInt(value.toString()));
                             break;
                         case 10459:
                             listView.setStackFromBottom((Boolean) value);
                             break;
                         case 10460:
                             listView.setScrollbarFadingEnabled((Boolean) value);
                             break;
                         case 10461:
                             listView.setScrollingCacheEnabled((Boolean) value);
                             break;
                         case 10462:
                             // The selector becomes a plain ColorDrawable of the resolved color,
                             // with no separate state colors.
                             listView.setSelector(new ColorDrawable(HackResourceUtils.getColor(String.valueOf(value))));
                             break;
                     }
                 } catch (Throwable e) {
                     LogUtils.printStackTrace(e);
                 }
             }
             // Runs after the loop so the general view attributes from the same map are applied as
             // well; the listener is dropped.
             super.renderView(listView, mStyleMap, null);
         }
     }

    /**
     * 对ListView控件中的fadingEdge属性赋值
     * @param listView
     * @param vaule
     */
    private void setFadingEdge(ListView listView, int vaule) {

        // 1 enables the vertical edge only, 2 the horizontal only, and 3 both; any other code,
        // including 0, disables both.
        switch (vaule) {
            case 1:
                listView.setHorizontalFadingEdgeEnabled(false);
                listView.setVerticalFadingEdgeEnabled(true);
                break;
            case 2:
                listView.setHorizontalFadingEdgeEnabled(true);
                listView.setVerticalFadingEdgeEnabled(false);
                break;
            case 3:
                listView.setHorizontalFadingEdgeEnabled(true);
                listView.setVerticalFadingEdgeEnabled(true);
                break;
            default:
                listView.setHorizontalFadingEdgeEnabled(false);
                listView.setVerticalFadingEdgeEnabled(false);
        }
    }

    /**
     * 对ListView控件中的scrollbars属性赋值
     * @param listView
     * @param vaule
     */
    private void setScrollbars(ListView listView, int vaule) {

        // 1 shows the vertical bar only and 2 the horizontal only; every other code, including 3,
        // hides both.
        switch (vaule) {
            case 1:
                listView.setHorizontalScrollBarEnabled(false);
                listView.setVerticalScrollBarEnabled(true);
                break;
            case 2:
                listView.setHorizontalScrollBarEnabled(true);
                listView.setVerticalScrollBarEnabled(false);
                break;
            default:
                listView.setHorizontalScrollBarEnabled(false);
                listView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * 对ListView控件中的scrollbarStyle属性赋值
     * @param listView
     * @param vaule
     */
    private void setScrollbarStyle(ListView listView, int vaule) {

        // 1 gives inside-inset, 2 outside-overlay and 3 outside-inset; 0 and every other code give
        // SCROLLBARS_INSIDE_OVERLAY.
        switch (vaule) {
            case 1:
                listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                break;
            case 2:
                listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                break;
            case 3:
                listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
                break;
            default:
                listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }
    }
}
