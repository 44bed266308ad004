/*
 * Holds one clean-dialog response: the component list plus page meta, feature, and the global and
 * actions components, filled through setters and read by the dialog. It also builds the two JSON
 * parameter strings sent with later requests: the page-meta wrapper and the delete-count payload.
 */
package com.taobao.android.trade.cart.clean;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.cart.clean.component.ActionsComponentExt;
import com.taobao.android.trade.cart.clean.component.GlobalComponentExt;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.ArrayList;
import java.util.List;

public class CartCleanContext {
    private List<Component> componentList = new ArrayList<>();
    private String cleanFrom;
    private JSONObject pageMeta;
    private JSONObject feature;

    private GlobalComponentExt globalComponent;

    private ActionsComponentExt actionsComponent;

    public CartCleanContext(String cleanFrom) {
        this.cleanFrom = cleanFrom;
    }

    public List<Component> getComponentList() {
        return componentList;
    }

    /**
     * Null components are dropped. The list starts non-null and is recreated here if it is ever
     * null, so getComponentList does not return null before the first add.
     */
    public void addComponent(Component l) {
        if (l != null) {
            if (componentList == null) componentList = new ArrayList<>();
            componentList.add(l);
        }
    }

    /**
     * Wraps pageMeta under a single key, giving {"pageMeta":{...}}. Returns null when no page meta
     * was set, and the dialog then stores and forwards that null.
     */
    public String getPageMetaParams() {
        String metaData = null;
        if (pageMeta != null) {
            JSONObject page = new JSONObject();
            page.put("pageMeta", pageMeta);
            metaData = page.toJSONString();
        }
        return metaData;
    }

    /**
     * A count of 3 gives {"lastDeleteCount":3}. Zero or negative counts give null, which the
     * dialog treats as having no extra parameters.
     */
    public static String generateDeleteCountJsonString(int count) {
        String params = null;
        if (count > 0) {
            JSONObject extraParams = new JSONObject();
            extraParams.put("lastDeleteCount", count);
            params = extraParams.toJSONString();
        }
        return params;
    }

    public void setPageMeta(JSONObject pageMeta) {
        this.pageMeta = pageMeta;
    }

    public JSONObject getFeature() {
        return feature;
    }

    public void setFeature(JSONObject feature) {
        this.feature = feature;
    }

    public GlobalComponentExt getGlobalComponent() {
        return globalComponent;
    }

    public void setGlobalComponent(GlobalComponentExt globalComponent) {
        this.globalComponent = globalComponent;
    }

    public ActionsComponentExt getActionsComponent() {
        return actionsComponent;
    }

    public void setActionsComponent(ActionsComponentExt actionsComponent) {
        this.actionsComponent = actionsComponent;
    }
}
