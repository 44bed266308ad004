/*
 * A Weex container component hosting an NXTabview, which pairs a tab bar with a page view. When
 * the selection changes through a tab tap or a page swipe, it fires an "itemselected" event whose
 * "param" entry holds the new index. The "selectedIndex" property moves both views without firing
 * that event.
 */
package com.taobao.search.weex.view.tab;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;

public class WXTabviewComponent extends WXVContainer<NXTabview> {
    public static final String COMPONENT_NAME = "tabview";

    public WXTabviewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected NXTabview initComponentHostView(@NonNull Context context) {
        NXTabview tabview = new NXTabview(context);
        tabview.setOnItemSelectedListener(new OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(int position) {
                // E.g. swiping to the third page fires itemselected with {param: 2}.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("param", position);
                fireEvent("itemselected", map);
            }
        });
        return tabview;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if (key == null) {
            // A null key counts as handled, so it never reaches the parent implementation.
            return true;
        }
        switch (key) {
            case "selectedIndex" :
                getHostView().setSelectedIndex(WXUtils.getInt(param));
                return true;
        }
        return super.setProperty(key, param);
    }

}
