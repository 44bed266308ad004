/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: the engine keeps what is registered with it; with no renderer it has no template, so a view is never made or rendered and each ask gets its error, and a download gets nothing.
 */
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DinamicXEngine {

    private final DXEngineConfig config;
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<Long, IDXBuilderWidgetNode>();
    private final Map<Long, DXAbsEventHandler> eventHandlers = new HashMap<Long, DXAbsEventHandler>();
    private final List<IDXNotificationListener> listeners = new ArrayList<IDXNotificationListener>();

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public boolean registerWidget(long type, IDXBuilderWidgetNode builder) {
        if (builder == null) {
            return false;
        }
        widgets.put(type, builder);
        return true;
    }

    public boolean registerEventHandler(long eventId, DXAbsEventHandler handler) {
        if (handler == null) {
            return false;
        }
        eventHandlers.put(eventId, handler);
        return true;
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** No template is ever there without the renderer's downloads: null. */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        return null;
    }

    public void downLoadTemplates(List<DXTemplateItem> templates) {
    }

    public DXResult<DXRootView> createView(Context context, DXTemplateItem item) {
        return new DXResult<DXRootView>(null, new DXError(config.getBizType(), "no renderer for " + (item == null ? null : item.name)));
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        return new DXResult<DXRootView>(rootView, new DXError(config.getBizType(), "no renderer"));
    }
}
