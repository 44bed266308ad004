/*
 * A Weex container component whose host view is a SearchWXTabBar and whose child components become
 * tabs. Child views go into the tab bar through addTab and removeTab rather than as plain views.
 * Their layout params carry only the computed width and height. Properties select a tab and set
 * the colour of the indicator under the selected one, and the component reports no gesture
 * support.
 */
package com.taobao.search.weex.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.search.weex.view.tab.view.SearchWXTabBar;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.gesture.WXGestureType;
import com.taobao.weex.utils.WXUtils;

@Component(lazyload = false)
public class WXTabbarComponent extends WXVContainer<SearchWXTabBar> {
    public static final String COMPONENT_NAME = "tabBar";
    private static final String LOG_TAG = "WXTabbarComponent";

    public WXTabbarComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SearchWXTabBar initComponentHostView(@NonNull Context context) {
        return new SearchWXTabBar(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if (key == null) {
            return true;
        }
        switch (key) {
            case "selectedIndex" :
            // onItemSelected is handled like selectedIndex: its value is read as an int and
            // selects that tab.
            case "onItemSelected" :
                getHostView().setSelectedIndex(WXUtils.getInt(param));
                return true;

            case "selectedItemBottomLineColor":
                try{
                    int color;
                    // A null param throws here, which the catch turns into the default colour.
                    String colorStr = param.toString();
                    // A string starting with '#' is parsed as a colour, e.g. "#FF5000" gives
                    // 0xFFFF5000. Anything else must be a decimal int holding the ARGB value, e.g.
                    // "-45056" for the same colour.
                    if (!TextUtils.isEmpty(colorStr) && colorStr.charAt(0) == '#') {
                        color = Color.parseColor(colorStr);
                    } else {
                        color = Integer.parseInt(colorStr);
                    }
                    getHostView().setSelectedTabIndicatorColor(color);
                }catch(Exception e){
                    // Any parse failure falls back to the same default indicator colour that
                    // SearchWXTabBar sets in its constructor.
                    getHostView().setSelectedTabIndicatorColor(0xFFFF5000);
                    TaoLog.Logd(LOG_TAG, "color parse error");
                }
                return true;
        }
        return super.setProperty(key, param);
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int top, int right, int bottom) {
        // Only the size is applied; left, top, right and bottom are not used here.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        return lp;
    }

    @Override
    public void addSubView(View child, int index) {
        // The child view becomes a tab at the same index instead of being added to the host
        // directly.
        getHostView().addTab(child, index);
    }

    @Override
    public void remove(WXComponent component, boolean destroy) {
        View child = component.getHostView();
        // The component leaves mChildren before its view is taken out of the tab bar.
        mChildren.remove(component);
        // The matching tab is removed, and the component is destroyed when the destroy flag is set.
        getHostView().removeTab(child);
        if (destroy) {
            component.destroy();
        }
    }

    @Override
    public boolean containsGesture(WXGestureType gestureType) {
        // Returns false for every gesture type.
        return false;
    }
}
