/*
 * Opens a URL taken from a dynamic-template event's parameters through the injected navigation
 * protocol. When the template data names a cell type, it also records a click.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.order.protocol.NavigateProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

import java.util.List;

public class OpenUrl extends AbsDinamicEventHandler {

    public static final String HANDLER_TAG = "TDMOpenUrl";

    @ExternalInject
    public Lazy<NavigateProtocol> mNavigate;

    public OpenUrl() {
        // Injection fills the @ExternalInject field here, so mNavigate is set before any event
        // reaches handleEvent, which calls mNavigate.get() directly.
        InjectEngine.inject(this);
    }
    @Override
    public void prepareBindEvent(View view, Object o, Object o1) {

    }

    @Override
    public void handleEvent(View view, Object o) {

    }

    @Override
    public void handleEvent(View view, String s, Object paramsO, Object paramsJson, Object object) {
        Context context = view.getContext();
        Object url = null;
        if (paramsO instanceof List && !((List) paramsO).isEmpty()) {
            url = ((List) paramsO).get(0);
        } else if (paramsO instanceof String) {
            url = paramsO;
        }
        if (url instanceof String) {
            NavigateProtocol protocol = mNavigate.get();
            if (protocol != null) {
                protocol.openUrl(context, (String)url);
                // Profiling runs only after navigation and only when cellType is a String; for
                // example, cellType "item" logs "OpenUrlClick_item".
                if(paramsJson instanceof JSONObject) {
                    Object tmp = ((JSONObject) paramsJson).get("cellType");
                    if(tmp instanceof String) {
                        OrderProfiler.onClick(new String[]{"OpenUrlClick_" + tmp, "url: " + url});
                    }
                }
            }
        }
    }
}
