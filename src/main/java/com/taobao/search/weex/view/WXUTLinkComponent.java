/*
 * A Weex link component that, on top of the link behaviour inherited from WXA, writes a tracking
 * log on each tap. Once the host view exists it registers a click listener that reads the
 * "utParam" attribute as a JSON string, parses it and hands the object to
 * SearchEventModule.makeUtLog. setProperty accepts "utParam" without touching the view, so the
 * value only lives in the attributes the listener reads at click time.
 */
package com.taobao.search.weex.view;

import com.alibaba.fastjson.JSON;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.search.weex.module.SearchEventModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXA;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

/**
 * Weex Link 组件
 */
public class WXUTLinkComponent extends WXA {
    public static final String COMPONENT_NAME = "utlink";
    private static final String LOG_TAG = "WXUTLinkComponent";

    public WXUTLinkComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
        addClickListener(new WXComponent.OnClickListener() {
            @Override
            public void onHostViewClick() {
                try {
                    WXAttr att = getAttrs();
                    if (att != null) {
                        // A value that is not a String throws ClassCastException here, and
                        // malformed JSON throws while parsing; the catch below logs both and the
                        // tap goes on.
                        String param = (String)att.get("utParam");
                        if (param != null) {
                            SearchEventModule.makeUtLog(JSON.parseObject(param));
                        }
                    }
                } catch (Exception e) {
                    SearchLog.logError(LOG_TAG, "onHostViewClick", e);
                }
            }
        });
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if (key == null) {
            // A null key counts as handled, so it never reaches the parent implementation.
            return true;
        }
        switch (key) {
            case "utParam":
                //nothing to do, just to set attributes for click listener
                return true;
        }
        return super.setProperty(key, param);
    }
}
