/*
 * Dinamic view constructor that creates TBLiveCycleImageTextView instances and maps custom
 * template attributes onto them. Each @DinamicAttr method is bound to one attribute key and
 * receives the created view along with that attribute's value. After a null check on the view, it
 * passes the value to a view setter. Color, interval and duration arrive as strings and are parsed
 * with ColorUtils or NumberParser first, while items and the extra map are passed on unchanged.
 */
package com.taobao.taolivehome.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.taolivehome.dinamic.ui.TBLiveCycleImageTextView;

import java.util.ArrayList;
import java.util.HashMap;

import tb.ColorUtils;
import tb.NumberParser;

public class TBLiveCycleImageConstructor extends DinamicViewAdvancedConstructor {

    public static final String NAME = "TBLiveCycleImageTextView";

    private static final String CUSTOM_ATTR_TAG_TEXT_COLOR = "tlTagTextColor";
    private static final String CUSTOM_ATTR_ITEMS = "tlItems";
    private static final String CUSTOM_ATTR_EXTRA_MAP = "tlExtraMap";
    private static final String CUSTOM_ATTR_TIMER_INTERVAL = "tlTimerInterval";
    private static final String CUSTOM_ATTR_TIMER_DURATION = "tlTimerDuration";

    /**
     * viewName is ignored, so every call returns a new cycle view built from the template's
     * attribute set.
     */
    @Override
    public View initializeView(final String viewName,
                               final Context context, final AttributeSet attributeSet) {
        return new TBLiveCycleImageTextView(context, attributeSet);
    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_TAG_TEXT_COLOR)
    public void setTagTextColor(TBLiveCycleImageTextView view, String color) {
        if(view != null){
            view.setTextColor(ColorUtils.parseColor(color));
        }
    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_ITEMS)
    public void setItems(TBLiveCycleImageTextView view, ArrayList array) {
        if(view != null){
            view.setItems(array);
        }
    }
    @DinamicAttr(attrSet = CUSTOM_ATTR_TIMER_INTERVAL)
    public void setTimerInterval(TBLiveCycleImageTextView view, String interval) {
        if(view != null){
            view.setInterval(NumberParser.parse(interval));
        }
    }
    @DinamicAttr(attrSet = CUSTOM_ATTR_TIMER_DURATION)
    public void setTimerDuration(TBLiveCycleImageTextView view, String duration) {
        if(view != null){
            view.setDuration(NumberParser.parse(duration));
        }
    }
    @DinamicAttr(attrSet = CUSTOM_ATTR_EXTRA_MAP)
    public void setExtraMap(TBLiveCycleImageTextView view, HashMap<String, Object> mapObj) {
        if(view != null){
            view.setExtraMap(mapObj);
        }
    }
}
